/*
 * Axis-aligned box of minimum and maximum X, Y and Z that serves as the extent of every geometry
 * here; merge can widen it, and it answers size, centre, corner and overlap queries.
 */
package com.evrovan.map.mobile.geometry;

import java.util.ArrayList;
import java.util.List;

public class Bound extends Geometry {
	private static final long serialVersionUID = 1L;

	@Override
	public Type getType() {
		return Type.BOUND;
	}

	private float minX, minY, maxX, maxY;
	private float minZ, maxZ;

	/**
	 * Widens each limit on its own to cover the other box, and null changes nothing. Merging
	 * (0,0)-(2,2) with (1,-1)-(5,1) gives (0,-1)-(5,2).
	 */
	public void merge(Bound bound) {
		if (null != bound) {
			if (bound.minX < minX)
				minX = bound.minX;
			if (bound.maxX > maxX)
				maxX = bound.maxX;
			if (bound.minY < minY)
				minY = bound.minY;
			if (bound.maxY > maxY)
				maxY = bound.maxY;
			if (bound.minZ < minZ)
				minZ = bound.minZ;
			if (bound.maxZ > maxZ)
				maxZ = bound.maxZ;
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Compares all six limits with exact float equality, so boxes that differ only in Z are
		// unequal.
		if (obj instanceof Bound) {
			Bound bound = (Bound) obj;
			return minX == bound.minX && maxX == bound.maxX && minY == bound.minY && maxY == bound.maxY
					&& minZ == bound.minZ && maxZ == bound.maxZ;
		} else
			return false;
	}

	public Bound() {
	}

	public Bound(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		// The 2D form pins the Z range to 0..0.
		setMinZ(0);
		setMaxZ(0);
	}

	public Bound(float minX, float minY, float minZ, float maxX, float maxY,
			float maxZ) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		setMinZ(minZ);
		setMaxZ(maxZ);
	}

	public void setMinX(float minX) {
		this.minX = minX;
	}

	public float getMinX() {
		return minX;
	}

	public void setMinY(float minY) {
		this.minY = minY;
	}

	public float getMinY() {
		return minY;
	}

	public void setMaxX(float maxX) {
		this.maxX = maxX;
	}

	public float getMaxX() {
		return maxX;
	}

	public void setMaxY(float maxY) {
		this.maxY = maxY;
	}

	public float getMaxY() {
		return maxY;
	}

	public float getMinZ() {
		return minZ;
	}

	public void setMinZ(float minZ) {
		this.minZ = minZ;
	}

	public float getMaxZ() {
		return maxZ;
	}

	public void setMaxZ(float maxZ) {
		this.maxZ = maxZ;
	}

	public float getWidth() {
		return maxX - minX;
	}

	public float getHeight() {
		return maxY - minY;
	}

	public float getCenterX() {
		return (maxX + minX) / 2.0f;
	}

	public float getCenterY() {
		return (maxY + minY) / 2.0f;
	}

	public Coordinate getCenter() {
		return new Coordinate(getCenterX(), getCenterY());
	}

	/**
	 * The comparisons are strict, so boxes that share only an edge do not overlap. (0,0)-(1,1)
	 * against (1,0)-(2,1) gives false because 1 < 1 fails. Z is ignored.
	 */
	public boolean intersets(Bound b) {
		return b != null && ((minX < b.maxX && b.minX < maxX) && (minY < b.maxY && b.minY < maxY));
	}

	/**
	 * A point exactly on an edge counts as outside, and so does null.
	 */
	public boolean intersets(Coordinate pt) {
		return pt != null && ((minX < pt.getX() && maxX > pt.getX()) && (minY < pt.getY() && maxY > pt.getY()));
	}

	public List<Coordinate> getVertexs() {
		ArrayList<Coordinate> pts = new ArrayList<Coordinate>(4);
		pts.add(new Coordinate(minX, minY));
		pts.add(new Coordinate(minX, maxY));
		pts.add(new Coordinate(maxX, maxY));
		pts.add(new Coordinate(maxX, minY));
		return pts;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Limits are cast to int, which truncates fractions, and Z is left out.
		sb.append("(").append((int) minX).append(",").append((int) minY).append(",").append((int) maxX).append(",").append((int) maxY).append(")");
		return sb.toString();
	}

	/**
	 * Returns this instance itself, so a caller that changes the result changes this box.
	 */
	@Override
	public Bound getBound() {
		return this;
	}
}
