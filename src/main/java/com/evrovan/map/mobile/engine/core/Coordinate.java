/*
 * Mutable three-value point with public fields and matching accessors. The two-value constructor
 * sets z to 0, and the no-argument one leaves all three at 0.
 */
package com.evrovan.map.mobile.engine.core;

/**
 * A point in the map's own (Mercator) system, x east and y north in metres, z above the ground.
 */
public class Coordinate {
	public double x;
	public double y;
	public double z;

	public Coordinate() {
	}

	public Coordinate(double x, double y) {
		this(x, y, 0);
	}

	public Coordinate(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	@Override
	public String toString() {
		// Prints all three values, for example "(1.0, 2.0, 0.0)" for new Coordinate(1, 2).
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
