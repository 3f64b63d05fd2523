/*
 * Holds a single pre-formatted string for the engine; this class neither parses nor checks it.
 */
package com.evrovan.map.mobile.engine.core;

/**
 * City information handed to the map engine, already formatted as the engine reads it.
 */
public class ECityInfo {
	public String formatedString;

	public ECityInfo(String formatedString) {
		this.formatedString = formatedString;
	}
}
