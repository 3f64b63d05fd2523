/*
 * Connects touch input and gesture events between the Java side and the native map engine.
 * touchDown, touchMove and touchUp send simulated pointer events to the native map when it exists,
 * then notify every registered listener. The onNative methods fan a gesture out to all listeners,
 * and most of them report whether any listener returned true. The setters pass gesture limits
 * straight to native code and store nothing in Java, so they do nothing while the map view or its
 * native id is missing.
 */
package com.evrovan.map.mobile.engine.core;

/**
 * 地图手势对象, 用于添加手势事件以及控制范围
 * 
 **/
public class MapGesture extends EventSource<MapGesture.IListener> {

	public static final int kGT_None = 0;
	public static final int kGT_MultiDrag_ZoomIn = 1;
	public static final int kGT_MultiDrag_ZoomOut = 2;
	public static final int kGT_SingleDrag_ZoomIn = 3;
	public static final int kGT_SingleDrag_ZoomOut = 4;
	public static final int kGT_DoubleClick_ZoomIn = 5;
	public static final int kGT_MultiTouch_ZoomOut = 6;
	public static final int kGT_Others = 7;
	
	
	/**
	 * May be null; every native call below first checks it and its mapViewId.
	 */
	private MapView mapView;
	
	MapGesture(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * No-op adapter: the void methods do nothing and the boolean methods return false, meaning not
	 * handled, so a subclass overrides only the events it needs.
	 */
	public static class Listener implements IListener {

		@Override
		public void onTouchDown(int pointerId, int x, int y) {
		}

		@Override
		public void onTouchMove(int pointerId, int x, int y) {
		}

		@Override
		public void onTouchUp(int pointerId, int x, int y) {
		}

		@Override
		public boolean onFling(double speedX, double speedY) {
			return false;
		}

		@Override
		public void onFlingOver() {

		}

		@Override
		public boolean onClick(int x, int y) {
			return false;
		}

		@Override
		public boolean onMutiTimeClick(int x, int y, int time) {
			return false;
		}

		@Override
		public boolean onMutiFingerClick(int x, int y, int finger) {
			return false;
		}

		@Override
		public boolean onLongClick(int x, int y) {
			return false;
		}

		@Override
		public boolean onDragInit(int pointerId, int x, int y) {
			return false;
		}

		@Override
		public boolean onDrag(int pointerId, int x, int y, double dx,
				double dy) {
			return false;
		}

		@Override
		public boolean onDragOver() {
			return false;
		}

		@Override
		public void onMapGestureChange(int type, int offset) {
		}
	}

	/**
	 * 手势事件监听类
	 */
	public interface IListener {
		void onTouchDown(int pointerId, int x, int y);

		void onTouchMove(int pointerId, int x, int y);

		void onTouchUp(int pointerId, int x, int y);

		boolean onFling(double speedX, double speedY);

		void onFlingOver();

		boolean onClick(int x, int y);

		boolean onMutiTimeClick(int x, int y, int time);

		boolean onMutiFingerClick(int x, int y, int finger);

		boolean onLongClick(int x, int y);

		boolean onDragInit(int pointerId, int x, int y);

		boolean onDrag(int pointerId, int x, int y, double dx, double dy);

		boolean onDragOver();
		
		void onMapGestureChange(int type, int offset);
	} 
	
	/**
	 * 模拟手指按下事件。
	 * */
	public void touchDown(final int pointerId, final int x, final int y) {
		// A mapViewId of 0 means there is no native map yet, so the native call is skipped, but
		// listeners below are still notified.
		if(mapView != null && 0 != mapView.mapViewId)
		{
			nativeTouchDown(mapView.mapViewId,pointerId, x, y);
		}
		// Listeners hear the event after the native engine has received it.
		trigerEvent(new Triger<IListener>() {
			@Override
			public void triger(IListener listener) {
				listener.onTouchDown(pointerId, x, y);
			}
		});
	}

	/**
	 * 模拟手指移动事件。
	 * */
	public void touchMove(final int pointerId, final int x, final int y) {
		if(mapView != null && 0 != mapView.mapViewId)
		{
			nativeTouchMove(mapView.mapViewId,pointerId, x, y);
		}
		trigerEvent(new Triger<IListener>() {
			@Override
			public void triger(IListener listener) {
				listener.onTouchMove(pointerId, x, y);
			}
		});
	}

	/**
	 * 模拟手指离开事件。
	 * */
	public void touchUp(final int pointerId, final int x, final int y) {
		if(mapView != null && 0 != mapView.mapViewId)
		{
			nativeTouchUp(mapView.mapViewId,pointerId, x, y);
		}
		trigerEvent(new Triger<IListener>() {
			@Override
			public void triger(IListener listener) {
				listener.onTouchUp(pointerId, x, y);
			}
		});
	}

	/**
	 * Every listener is called even after one returns true; with results false, true, false all
	 * three run and the method returns true.
	 */
	public boolean onNativeFling(double speedX, double speedY) {
		boolean taken = false;
		for (IListener handler : listeners)
			if (handler.onFling(speedX, speedY))
				taken = true;
		return taken;
	}

	public void onNativeFlingOver() {
		for (IListener handler : listeners)
			handler.onFlingOver();
	}

	/**
	 * The listeners run later on the UI thread, so this method cannot know their answers.
	 */
	public boolean onNativeClick(final int x, final int y) {
		// 在UI线程中通知点击事件.
		MapView.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each listener is called whatever onClick returns.
				for (IListener handler : listeners) {
					if (handler.onClick(x, y))
						continue;
				}
			}
		});
		// Always false, so the caller sees the click as not handled by this method.
		return false;
	}

	/**
	 * Same pattern as onNativeFling: no short-circuit, and true if any listener returned true.
	 */
	public boolean onNativeMutiTimeClick(int x, int y, int time) {
		boolean taken = false;
		for (IListener handler : listeners) {
			if (handler.onMutiTimeClick(x, y, time))
				taken = true;
		}
		return taken;
	}

	public boolean onNativeMutiFingerClick(int x, int y, int finger) {
		boolean taken = false;
		for (IListener handler : listeners) {
			if (handler.onMutiFingerClick(x, y, finger))
				taken = true;
		}
		return taken;
	}

	public boolean onNativeLongClick(int x, int y) {
		boolean taken = false;
		for (IListener handler : listeners) {
			if (handler.onLongClick(x, y))
				taken = true;
		}
		return taken;
	}

	/**
	 * The drag methods follow the same pattern, so each drag stage reaches every listener.
	 */
	public boolean onNativeDragInit(int pointerId, int x, int y) {
		boolean taken = false;
		for (IListener handler : listeners)
			if (handler.onDragInit(pointerId, x, y))
				taken = true;
		return taken;
	}

	public boolean onNativeDrag(int pointerId, int x, int y, double dx, double dy) {
		boolean taken = false;
		for (IListener handler : listeners) 
		{
			if (handler.onDrag(pointerId, x, y, dx, dy))
				taken = true;
			
		}
		return taken;
	}

	public boolean onNativeDragOver() {
		boolean taken = false;
		for (IListener handler : listeners) {
			if (handler.onDragOver())
				taken = true;
		}
		return taken;
	}
	
	/**
	 * Pure notification: every listener is called and no result is collected.
	 */
	public void onNativeMapGestureChange(int type,int offset){
		for (IListener handler : listeners) {
			handler.onMapGestureChange(type,offset);
		}
	}
	/**
	 * Each native method takes the map view's native id as its first argument.
	 */
	static native void nativeTouchDown(long mapViewId, int pointerId, int x, int y);

	static native void nativeTouchMove(long mapViewId, int pointerId, int x, int y);

	static native void nativeTouchUp(long mapViewId, int pointerId, int x, int y);

	static native void nativeSetRotateXMax(long mapViewId, double rotateXMax);

	static native void nativeSetEnableRotateZ(long mapViewId, boolean rotateZ);

	static native void nativeSetEnableRotateX(long mapViewId, boolean rotateX);
	
	static native void nativeSetEnableZoomCenter(long mapViewId, boolean center);
	
	static native void nativeSetEnableZoom(long mapViewId,boolean zoom);
	
	static native void nativeSetZoomCenter(long mapViewId, int jtype, int value);

	/**
	 * Reads the touch state kept by the native engine.
	 */
	static native boolean nativeIsTouching(long mapViewId);

	/**
	 * 设置地图最大抬头角度
	 */
	public void setRotateXMax(double rotateXMax) {
		// The value is not stored on the Java side, so a call made while mapViewId is still 0 is
		// dropped.
		if(mapView != null && 0 != mapView.mapViewId)
		{
			nativeSetRotateXMax(mapView.mapViewId,rotateXMax);
		}
	}

	/**
	 * 设置地图是否允许Z方向旋转
	 */
	public void setEnableRotateZ(boolean rotateZ) {
		if(mapView != null && 0 != mapView.mapViewId)
		{
			nativeSetEnableRotateZ(mapView.mapViewId,rotateZ);
		}
	}

	/**
	 * 设置地图是否允许X方向旋转(抬头)
	 */
	public void setEnableRotateX(boolean rotateX) {
		if(mapView != null && 0 != mapView.mapViewId)
		{
			nativeSetEnableRotateX(mapView.mapViewId,rotateX);
		}
	}
	
	public void setEnableZoomCenter(boolean center){
		if(mapView != null && 0 != mapView.mapViewId)
		{
			nativeSetEnableZoomCenter(mapView.mapViewId,center);
		}
	}
	
	public void setEnableZoom(boolean zoom){
		if(mapView != null && 0 != mapView.mapViewId)
		{
			nativeSetEnableZoom(mapView.mapViewId,zoom);
		}
	}
	/**
	 * 双击、双指点击时放大、缩小地图聚焦点
	 */
	public void setZoomCenter(int type,int value){
		if(mapView != null && 0 != mapView.mapViewId)
		{
			nativeSetZoomCenter(mapView.mapViewId,type,value);
		}
	}

	/**
	 * 当前地图是否响应了触摸事件
	 */
	public boolean isTouching()
	{
		// With no native map this reports false.
		if(mapView != null && 0 != mapView.mapViewId)
		{
			return nativeIsTouching(mapView.mapViewId);
		}
		return false;
	}
}
