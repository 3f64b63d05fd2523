/*
 * Mutable screen point with public fields and accessors. The coordinates are doubles, so sub-pixel
 * positions survive; the no-argument form starts at (0, 0).
 */
package com.evrovan.map.mobile.engine.core;

/**
 * A point on the map view's screen, in pixels from its top left corner.
 */
public class Pixel {
	public double x;
	public double y;

	public Pixel() {
	}

	public Pixel(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}
}
