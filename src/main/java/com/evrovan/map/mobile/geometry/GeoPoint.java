/*
 * Holds a position as two doubles, x and y, and converts to and from the map engine's Coordinate;
 * toMercator copies the values across unchanged.
 */
package com.evrovan.map.mobile.geometry;

import com.evrovan.map.mobile.engine.core.MapView;

public class GeoPoint {
	private double x;
	private double y;

	public GeoPoint() {
		x = y = 0;
	}

	/**
	 * The first argument becomes x and the second becomes y.
	 */
	public GeoPoint(double latitude, double longtitude) {
		x = latitude;
		y = longtitude;
	}

	GeoPoint(com.evrovan.map.mobile.engine.core.Coordinate coord) {
		x = coord.getX();
		y = coord.getY();
	}

	public double getX() {
		return x;
	}

	public void setX(double latitude) {
		x = latitude;
	}

	public double getY() {
		return y;
	}

	public void setY(double longtitude) {
		y = longtitude;
	}

	com.evrovan.map.mobile.engine.core.Coordinate toMercator() {
		com.evrovan.map.mobile.engine.core.Coordinate coord = new com.evrovan.map.mobile.engine.core.Coordinate();
		coord.setX(x);
		coord.setY(y);
		return coord;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GeoPoint: ");
		builder.append("x: ").append(x).append(", ");
		builder.append("y: ").append(y);
		return builder.toString();
	}

	/**
	 * The hash comes from the printed text, which holds both values.
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		} else {
			return this.x == ((GeoPoint) obj).x && this.y == ((GeoPoint) obj).y;
		}
	}

	/**
	 * Longitude and latitude are passed to MapView.fromLongitudeLatitude, and the X and Y it
	 * returns are kept.
	 */
	public static GeoPoint fromLongitudeLatitude(double longitude, double latitide) {
		com.evrovan.map.mobile.engine.core.Coordinate coord = MapView.fromLongitudeLatitude(longitude, latitide);
		return new GeoPoint(coord);
	}
}
