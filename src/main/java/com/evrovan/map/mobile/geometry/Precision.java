/*
 * Two-valued choice between float and double coordinate precision.
 */
package com.evrovan.map.mobile.geometry;

/**
 * The precision model a GeometryFactory builds its geometries with.
 */
public enum Precision {
	FLOAT, DOUBLE
}
