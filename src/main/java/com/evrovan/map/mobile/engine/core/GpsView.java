/*
 * Controls the location marker of a MapView through native calls keyed by the view's id. Each
 * setter first checks that the MapView exists and has a non-zero id, so calls made before the
 * native view is ready are dropped and the two getters report false. Bitmaps for the marker parts
 * are turned into raw ARGB_8888 bytes in setBmp and sent by slot index. The visibility setters
 * also notify registered Listener objects through the inherited EventSource dispatch.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

import com.evrovan.map.mobile.engine.utils.BitmapUtils;

import java.nio.ByteBuffer;

public class GpsView extends EventSource<GpsView.Listener> {

	static {
		try {
			// Loaded in the same order as elsewhere in the package: the C++ runtime before the map
			// library.
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MapView mapView;

	/**
	 * The id is read from mapView on each call rather than copied, so a view whose native id is
	 * assigned after construction still works.
	 */
	GpsView(MapView mapView) {
		this.mapView = mapView;
	}

	public void setPointView(Bitmap bmp) {
		setBmp(0, bmp);
	}

	public void setPointViewVisable(final boolean visable) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetPointViewVisable(mapView.mapViewId, visable);
		}
		// Listeners are told of the requested state even when the native call was skipped, so the
		// notified value can differ from what isPointViewVisable then returns.
		this.trigerEvent(new Triger<GpsView.Listener>() {
			@Override
			public void triger(Listener tmp) {
				tmp.onPointViewVisableChanged(visable);
			}
		});
	}

	public boolean isPointViewVisable() {
		if (mapView != null && 0 != mapView.mapViewId) {
			return nativeGetPointViewVisable(mapView.mapViewId);
		}
		return false;
	}

	public void setDirectionView(Bitmap bmp) {
		setBmp(1, bmp);
	}

	public void setDirectionViewShadow(Bitmap bmp) {
		setBmp(2, bmp);
	}

	public void setArcBmp(Bitmap bmp) {
		setBmp(3, bmp);
	}

	/**
	 * index selects the slot: 0 point, 1 direction, 2 direction shadow, 3 arc, as passed by the
	 * public setters.
	 */
	void setBmp(int index, Bitmap bmp) {
		// A null bitmap is sent as a null buffer with zero width and height.
		byte[] buffer = null;
		int width = 0;
		int height = 0;
		if (bmp != null) {
			// The conversion gives 4 bytes per pixel, which the buffer size below assumes; a 32 by
			// 32 bitmap needs 32*32*4 = 4096 bytes.
			bmp = BitmapUtils.convertToARGB8888(bmp);
			width = bmp.getWidth();
			height = bmp.getHeight();
			ByteBuffer byteBuffer = ByteBuffer.allocate(width * height * 4);
			// copyPixelsToBuffer writes the raw pixel data into the heap buffer, and array()
			// returns that buffer's backing array without another copy.
			bmp.copyPixelsToBuffer(byteBuffer);
			buffer = byteBuffer.array();
		}
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetBmp(mapView.mapViewId, index, buffer, width, height);
		}
	}

	public void setDirectionViewVisable(final boolean visable) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetDirectionViewVisable(mapView.mapViewId, visable);
		}
		this.trigerEvent(new Triger<GpsView.Listener>() {
			@Override
			public void triger(Listener tmp) {
				tmp.onDirectionViewVisableChanged(visable);
			}
		});
	}

	public boolean isDirectionViewVisable() {
		if (mapView != null && 0 != mapView.mapViewId) {
			return nativeGetDirectionViewVisable(mapView.mapViewId);
		}
		return false;
	}

	public void setArcImgAngle(float angle) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetArcImgAngle(mapView.mapViewId, angle);
		}
	}

	/**
	 * position is dereferenced only when the view is ready; its three coordinates go to native
	 * code unchanged.
	 */
	public void setLocation(Coordinate position) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetLocation(mapView.mapViewId, position.getX(), position.getY(), position.getZ());
		}
	}

	public void setDirection(double direction) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetDirection(mapView.mapViewId, direction);
		}
	}
	
	public void setCircleRediosGeo(double circleRadius) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetCircleRediosGeo(mapView.mapViewId, circleRadius);
		}
	}
	
	public void setCircleFillColor(int color) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetCircleFillColor(mapView.mapViewId, color);
		}
	}
	
	public void setIndicatorArcRadius(float arcRadius) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetIndicatorArcRadius(mapView.mapViewId, arcRadius);
		}
	}
	
	public void setIndicatorArcSweepAngle(float sweepAngle) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetIndicatorArcSweepAngle(mapView.mapViewId, sweepAngle);
		}
	}
	
	public void setIndicatorArcStartAngle(float startAngle) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetIndicatorArcStartAngle(mapView.mapViewId, startAngle);
		}
	}
	
	public void setIndicatorArcEdgeWidth(int edgeWidth) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetIndicatorArcEdgeWidth(mapView.mapViewId, edgeWidth);
		}
	}
	
	public void setIndicatorArcEdgeColor(int edgeColor) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeSetIndicatorArcEdgeColor(mapView.mapViewId, edgeColor);
		}
	}
	
	/**
	 * moveTo and rotateTo pass immediate and time straight through and return nothing, so the
	 * caller gets no result or completion signal from this class.
	 */
	public void moveTo(Coordinate position, boolean immediate, long time) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeMoveTo(mapView.mapViewId, position.getX(), position.getY(), position.getZ(), immediate, time);
		}
	}
	
	public void rotateTo(double direction, boolean immediate, boolean shortway, long time) {
		if (mapView != null && 0 != mapView.mapViewId) {
			nativeRotateTo(mapView.mapViewId, direction, immediate, shortway, time);
		}
	}

	static native void nativeSetPointViewVisable(long viewId, boolean visable);

	static native boolean nativeGetPointViewVisable(long viewId);

	static native void nativeSetBmp(long viewId,int index, byte[] buffer, int width, int height);

	static native void nativeSetDirectionViewVisable(long viewId, boolean visable);
	
	static native void nativeSetArcImgAngle(long viewId, double angle);

	static native boolean nativeGetDirectionViewVisable(long viewId);

	static native void nativeSetLocation(long viewId, double x, double y, double z);
	
	static native void nativeSetDirection(long viewId, double direction);
	
	static native void nativeSetCircleRediosGeo(long viewId, double circleRadius);
	
	static native void nativeSetCircleFillColor(long viewId, int color);
	
	static native void nativeSetIndicatorArcRadius(long viewId, double arcRadius);
	
	static native void nativeSetIndicatorArcSweepAngle(long viewId, double sweepAngle);
	
	static native void nativeSetIndicatorArcStartAngle(long viewId, double startAngle);
	
	static native void nativeSetIndicatorArcEdgeWidth(long viewId, int edgeWidth);
	
	static native void nativeSetIndicatorArcEdgeColor(long viewId, int edgeColor);
	
	static native void nativeMoveTo(long viewId, double x, double y, double z, boolean immediate, long time);
	
	static native void nativeRotateTo(long viewId, double direction, boolean immediate, boolean shortway, long time);

	/**
	 * A class with empty methods rather than an interface, so a subclass overrides only the
	 * callbacks it needs.
	 */
	public static class Listener {
		public void onPointViewVisableChanged(boolean visable) {

		}

		public void onDirectionViewVisableChanged(boolean visable) {

		}
	}
}
