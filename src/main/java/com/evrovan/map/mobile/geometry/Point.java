/*
 * A coordinate that starts with exactly three components, with Z defaulting to 0, and prints all
 * three; the factory arguments are accepted but not stored.
 */
package com.evrovan.map.mobile.geometry;

public class Point extends Coordinate {
	private static final long serialVersionUID = 1L;

	public Point() {
		this(0.0f, 0.0f, 0.0f);
	}

	public Point(float x, float y) {
		this(x, y, 0.0f);
	}

	public Point(float x, float y, float z) {
		super(x, y, z);
	}

	/**
	 * Takes X, Y and Z from coord, using 0 for any component it lacks.
	 */
	public Point(Coordinate coord, GeometryFactory factory) {
		this(coord.getX(), coord.getY(), coord.getZ());
	}

	public Point(float x, float y, float z, GeometryFactory factory) {
		super(x, y, z);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(getX());
		sb.append(",");
		sb.append(getY());
		sb.append(",");
		sb.append(getZ());
		sb.append(")");

		return sb.toString();
	}
}
