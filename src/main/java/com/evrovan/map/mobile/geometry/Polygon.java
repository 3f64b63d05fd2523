/*
 * A polygon made of an outer ring and optional hole rings, all LineStrings; its extent comes from
 * the outer ring alone.
 */
package com.evrovan.map.mobile.geometry;

public class Polygon extends Geometry {
	private static final long serialVersionUID = 1L;

	@Override
	public Type getType() {
		return Type.POLYGON;
	}

	// the external boundary
	private LineString mShell;

	// the internal boundaries, if any
	private LineString[] mHoles;

	public LineString getShell() {
		return mShell;
	}

	public LineString[] getHoles() {
		return mHoles;
	}

	public Polygon(LineString shell) {
		mShell = shell;
		// When no holes are given, holes are null, not an empty array.
		mHoles = null;
	}

	public Polygon(LineString shell, LineString[] holes) {
		mShell = shell;
		mHoles = holes;
	}

	public Polygon(Coordinate[] shell) {
		this(new LineString(shell));
	}

	/**
	 * The factory is accepted but not used.
	 */
	public Polygon(Coordinate[] shell, GeometryFactory factory) {
		this(shell);
	}

	public Polygon(float[] shell, int step, GeometryFactory factory) {
		this(new LineString(step, shell));
	}

	@Override
	public Bound getBound() {
		if (null == bound) {
			bound = createBound(mShell);
		}
		return bound;
	}
}
