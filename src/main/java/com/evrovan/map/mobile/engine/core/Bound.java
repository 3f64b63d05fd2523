/*
 * Axis-aligned rectangle in map coordinates with public, unchecked corners; nothing requires minX
 * to be at most maxX.
 */
package com.evrovan.map.mobile.engine.core;

/**
 * An overlay's extent in map coordinates.
 */
public class Bound {
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;

	public Bound() {
	}

	public Bound(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	/** True when the two extents share at least one point. */
	public boolean intersets(Bound other) {
		// The bounds are inclusive, so touching edges count: (0,0,10,10) and (10,5,20,8)
		// intersect. A null other never intersects.
		return other != null && minX <= other.maxX && other.minX <= maxX
				&& minY <= other.maxY && other.minY <= maxY;
	}
}
