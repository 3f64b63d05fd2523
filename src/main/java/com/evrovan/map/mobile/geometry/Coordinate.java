/*
 * A point with any number of float components, kept in one array. Reads past the end give 0 and
 * writes past the end grow the array, so 2D and 3D values mix freely.
 */
package com.evrovan.map.mobile.geometry;

public class Coordinate extends Geometry {
	private static final long serialVersionUID = 1L;

	@Override
	public Type getType() {
		return Type.COORDINATE;
	}

	/**
	 * Builds step components that all equal value; step 0 gives an empty coordinate.
	 */
	public static Coordinate create(int step, float value) {
		float[] arr = new float[step];
		for (int i = 0; i < step; i++) {
			arr[i] = value;
		}
		return new Coordinate(arr);
	}

	private float xyz[];

	public Coordinate(float... pts) {
		if (null != pts) {
			// The varargs array is kept, not copied, so later changes to it show up in this
			// coordinate.
			this.xyz = pts;
		} else {
			xyz = new float[0];
		}
	}
	
	public Coordinate(Coordinate coord) {
		if (null != coord) {
			xyz = new float[coord.xyz.length];
			for (int i = 0; i < xyz.length; ++i) {
				xyz[i] = coord.xyz[i];
			}
		} else {
			xyz = new float[0];
		}
	}

	public void setX(float x) {
		setValue(0, x);
	}

	public float getX() {
		return getValue(0);
	}

	public void setY(float y) {
		setValue(1, y);
	}

	public float getY() {
		return getValue(1);
	}

	public void setZ(float z) {
		setValue(2, z);
	}

	public float getZ() {
		return getValue(2);
	}

	/**
	 * Works over the longer of the two lengths, reading missing components as 0, so (0,0) to
	 * (3,4,0) is 5.
	 */
	public float distanceTo(Coordinate other) {
		int n = xyz.length > other.xyz.length ? xyz.length : other.xyz.length;
		double sum = 0;
		for (int i = 0; i < n; ++i) {
			sum += Math.pow(getValue(i) - other.getValue(i), 2);
		}
		return (float) Math.sqrt(sum);
	}

	public int size() {
		return xyz.length;
	}

	public float getValue(int index) {
		if (index < xyz.length) {
			return xyz[index];
		}
		return 0.0f;
	}

	public void setValue(int index, float value) {
		if (index < xyz.length) {
			xyz[index] = value;
		} else {
			// Growing to index+1 zero-fills any skipped slots. Setting index 2 on a one-component
			// coordinate gives length 3, with index 1 at 0.
			float[] tmp = new float[index + 1];
			for (int i = 0; i < xyz.length; ++i) {
				tmp[i] = xyz[i];
			}
			tmp[index] = value;
			xyz = tmp;
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		int len = size();
		for (int i = 0; i < len; ++i) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(xyz[i]);
		}

		sb.append(")");
		return sb.toString();
	}

	@Override
	public Bound getBound() {
		float x = getX();
		float y = getY();
		return new Bound(x, y, x, y);
	}
}
