/*
 * Base of every shape here. Each subclass reports its Type and its extent as a Bound, and may use
 * the createBound helpers to scan its coordinates for that extent. Instances are serializable and
 * cloneable.
 */
package com.evrovan.map.mobile.geometry;

import java.io.Serializable;

public abstract class Geometry implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public enum Type {
		GEOMETRY, COORDINATE, LINESTRING, PREPAREDLINESTRING, POLYGON, BOUND
	}

	public Type getType() {
		return Type.GEOMETRY;
	}

	/**
	 * Object.clone copies fields shallowly, so a clone shares arrays such as a coordinate's
	 * values. The class is Cloneable, so the exception cannot occur and the result is never null.
	 */
	public Geometry clone() {
		Geometry g = null;
		try {
			g = (Geometry) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return g;
	}

	protected Geometry(GeometryFactory factory) {
		this.factory = factory;
	}

	protected Geometry() {
		factory = null;
	}

	/**
	 * Lazy extent cache used by Polygon; LineString declares its own field with the same name.
	 */
	protected final GeometryFactory factory;
	protected Bound bound;

	/**
	 * Each minimum starts at Float.MAX_VALUE and each maximum at its negative, so empty input
	 * returns that inverted box. Coordinates without Z read 0, which gives a Z range of 0..0.
	 */
	protected final Bound createBound(Coordinate[] coords) {
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxZ = -Float.MAX_VALUE;
		float minZ = Float.MAX_VALUE;

		for (int i = 0; i < coords.length; ++i) {
			if (coords[i].getX() < minX) {
				minX = coords[i].getX();
			}
			if (coords[i].getX() > maxX) {
				maxX = coords[i].getX();
			}
			if (coords[i].getY() < minY) {
				minY = coords[i].getY();
			}
			if (coords[i].getY() > maxY) {
				maxY = coords[i].getY();
			}
			if (coords[i].getZ() < minZ) {
				minZ = coords[i].getZ();
			}
			if (coords[i].getZ() > maxZ) {
				maxZ = coords[i].getZ();
			}
		}

		return new Bound(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * The same scan over any Iterable, such as a LineString's points.
	 */
	protected final Bound createBound(Iterable<Coordinate> coords) {
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxZ = -Float.MAX_VALUE;
		float minZ = Float.MAX_VALUE;

		for (Coordinate coord : coords) {
			if (coord.getX() < minX) {
				minX = coord.getX();
			}
			if (coord.getX() > maxX) {
				maxX = coord.getX();
			}
			if (coord.getY() < minY) {
				minY = coord.getY();
			}
			if (coord.getY() > maxY) {
				maxY = coord.getY();
			}
			if (coord.getZ() < minZ) {
				minZ = coord.getZ();
			}
			if (coord.getZ() > maxZ) {
				maxZ = coord.getZ();
			}
		}

		return new Bound(minX, minY, minZ, maxX, maxY, maxZ);
	}

	public abstract Bound getBound();
}
