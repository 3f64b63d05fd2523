/*
 * Plain holder whose fields stay null and 0 until the engine writes them.
 */
package com.evrovan.map.mobile.engine.core;

/**
 * Filled by the engine with what it knows of a local map package.
 */
public class MapPackageInfo {
	public String product;
	public String version;
	public long size;
}
