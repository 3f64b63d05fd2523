/*
 * Holds an SRID and a precision and makes 3D Points; Point does not keep the factory passed to it.
 */
package com.evrovan.map.mobile.geometry;

public class GeometryFactory {

	protected final int SRID;
	protected final Precision precision;

	public GeometryFactory(int srid, Precision precision) {
		SRID = srid;
		this.precision = precision;
	}

	public Point createPoint(float x, float y, float z) {

		return new Point(x, y, z, this);
	}

}
