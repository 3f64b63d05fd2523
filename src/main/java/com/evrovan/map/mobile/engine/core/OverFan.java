/*
 * Fan-shaped overlay whose properties live in Java fields and, once the native overlay exists, are
 * mirrored to it. Locked setters take the _w lock, store the field, and call native code only when
 * nativeOverlayPtr is nonzero; before that the fields just hold the values. setRadius, setFanAngle
 * and setEdgeWidth update only the field. addToNative creates the native overlay, passing this
 * object, and stores the returned pointer that later setters use.
 */
package com.evrovan.map.mobile.engine.core;

/**
 * 扇形.
 */
public class OverFan extends Overlay {

	private float centerx, centery;

	private float radius;

	private float fanAngle;

	private float rotateAngle;

	private int fillColor;

	private int edgeColor;

	private float edgeWidth;

	private int maxDisplayLevel;

	private int minDisplayLevel;

	{
		// Defaults: radius -1, all angles, colours and edge width 0, display levels 10 to 18.
		radius = -1;
		this.fanAngle = 0;
		this.rotateAngle = 0;
		this.fillColor = 0;
		this.edgeColor = 0;
		this.edgeWidth = 0;
		this.maxDisplayLevel = 18;
		this.minDisplayLevel = 10;
	}

	@Override
	public int getMaxDisplayLevel() {
		return this.maxDisplayLevel;
	}

	@Override
	public int getMinDisplayLevel() {
		return this.minDisplayLevel;
	}

	@Override
	public void setMaxDisplayLevel(int maxDisplayLevel) {
		// The lock keeps this write and its native update from interleaving with addToNative or
		// another setter.
		_w.lock();
		try {
			this.maxDisplayLevel = maxDisplayLevel;
			// Before addToNative the pointer is 0, so the value is only kept in the field; the
			// return still releases the lock through finally.
			if (this.nativeOverlayPtr == 0)
				return;
			nativeSetMaxDisplayLevel(nativeOverlayPtr, maxDisplayLevel);
		} finally {
			_w.unlock();
		}
	}

	@Override
	public void setMinDisplayLevel(int minDisplayLevel) {
		_w.lock();
		try {
			this.minDisplayLevel = minDisplayLevel;
			if (this.nativeOverlayPtr == 0)
				return;
			nativeSetMinDisplayLevel(nativeOverlayPtr, minDisplayLevel);
		} finally {
			_w.unlock();
		}
	}

	public float getCenterX() {
		return centerx;
	}

	public float getCenterY() {
		return centery;
	}

	public void setCenter(float centerx, float centery) {
		_w.lock();
		try {
			this.centerx = centerx;
			this.centery = centery;
			if (this.nativeOverlayPtr == 0)
				return;
			nativeSetCenter(nativeOverlayPtr, centerx, centery);
		} finally {
			_w.unlock();
		}
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Takes no lock and makes no native call, so after addToNative a new radius is only stored in
	 * the field; setFanAngle and setEdgeWidth behave the same.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getFanAngle() {
		return fanAngle;
	}

	public void setFanAngle(float fanAngle) {
		this.fanAngle = fanAngle;
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(float rotateAngle) {
		_w.lock();
		try {
			this.rotateAngle = rotateAngle;
			if (this.nativeOverlayPtr == 0)
				return;
			nativeSetRotateAngle(nativeOverlayPtr, rotateAngle);
		} finally {
			_w.unlock();
		}
	}

	public float getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		_w.lock();
		try {
			this.fillColor = fillColor;
			if (this.nativeOverlayPtr == 0)
				return;
			nativeSetFillColor(nativeOverlayPtr, fillColor);
		} finally {
			_w.unlock();
		}
	}

	public float getEdgeColor() {
		return edgeColor;
	}

	public void setEdgeColor(int edgeColor) {
		_w.lock();
		try {
			this.edgeColor = edgeColor;
			if (this.nativeOverlayPtr == 0)
				return;
			nativeSetEdgeColor(nativeOverlayPtr, edgeColor);
		} finally {
			_w.unlock();
		}
	}

	public float getEdgeWidth() {
		return edgeWidth;
	}

	public void setEdgeWidth(float edgeWidth) {
		this.edgeWidth = edgeWidth;
	}

	@Override
	public void addToNative() throws Exception {
		_w.lock();
		try {
			super.addToNative();
			// super.addToNative runs first; the native overlay is then created with the map view
			// id, layer, order and this object, all while the lock keeps setters out.
			this.nativeOverlayPtr = nativeAddOverFan(overlayLayer.mapView.mapViewId, this.layer, this.getOrder(), this);
		} finally {
			_w.unlock();
		}
	}

	/**
	 * Returns the native overlay pointer that every nativeSet method below takes as its first
	 * argument.
	 */
	static native long nativeAddOverFan(long mapViewId, int layer, int order, OverFan overFan);

	static native void nativeSetCenter(long overlayPtr, float centerx, float centery);

	static native void nativeSetRotateAngle(long overlayPtr, float rotateAngle);

	static native void nativeSetFillColor(long overlayPtr, int fillColor);

	static native void nativeSetEdgeColor(long overlayPtr, int edgeColor);

	static native void nativeSetMaxDisplayLevel(long overlayPtr, int maxDisplayLevel);

	static native void nativeSetMinDisplayLevel(long overlayPtr, int minDisplayLevel);

}
