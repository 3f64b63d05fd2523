/*
 * Drives animated camera changes of a MapView through the native map library. Each request method
 * resolves its arguments, stores an optional AnimationListener in a per-kind field (zoom, move, Z
 * rotation, X rotation) and starts the native animation on the view's id. Native code calls back
 * into this object, handed over by nativeCreate in the constructor, with onNative*Finish to clear
 * and fire the stored listener, and with begin, changing and end events that are forwarded to the
 * MapView. The query methods report native animation state directly.
 */
package com.evrovan.map.mobile.engine.core;

public class MapController {
	/**
	 * Values for the ratio argument of the request methods; DEFALUT_SPEED is what the boolean
	 * overloads pass.
	 */
	public interface AnimationType {
		public static final int CONSTANT_SPEED                    = 0;		//匀速

		public static final int MORE_AND_MORE_FASTER              = 2; //越来越快

		public static final int FAST_THEN_SLOW                    = 1; //先快后满

		public static final int MORE_AND_MORE_SLOWER_POWER        = 3; //越来越慢(指数)

		public static final int MORE_AND_MORE_SLOWER_SIN          = 4; //越来越慢（正弦函数）

		public static final int DEFALUT_SPEED              = 999; 		//默认值
	}

	public interface AnimationListener {
		void notifyAnimationFinished();
	}

	static {
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MapView mapView;
	private AnimationListener zoomToListener = null;

	private AnimationListener moveToListener = null;

	private AnimationListener rotateZToListener = null;

	private AnimationListener rotateXToListener = null;

	static native void nativeCreate(MapController controller);

	static native void nativeFree();

	MapController(MapView mapView) {
		this.mapView = mapView;
		// The controller passes itself to native code here, which is how the onNative callbacks
		// below can reach it.
		nativeCreate(this);
	}

	@Override
	protected void finalize() {
		nativeFree();
	}

	public boolean zoomOut(boolean animate, long time) {
		// The boolean overloads turn animate false into a time of 0, use the default speed and
		// register no listener.
		return zoomOut(AnimationType.DEFALUT_SPEED, animate ? time : 0, null);
	}

	public boolean zoomOut(int ratio,long time,AnimationListener listener) {
		// The listener is stored even if the call below returns false, and a new zoom request
		// replaces any listener still waiting on an earlier one, so only the latest is notified.
		zoomToListener = listener;
		if (mapView != null && 0 != mapView.mapViewId) {
			// Targets one whole layer below the current one: at layer 12.4 the target is
			// round(11.4) = 11, a whole level rather than 11.4.
			return nativeZoomToAnimation(mapView.mapViewId, Math.round(mapView.getCamera().getCurrentLayer() - 1), ratio,
					time);
		}
		return false;
	}

	/**
	 * The listener is cleared and then notified whether or not the animation failed, so it fires once.
	 */
	public void onNativeZoomToFinish(boolean isFailed) {
		if(zoomToListener != null) {
			AnimationListener listener = zoomToListener;
			zoomToListener = null;
			listener.notifyAnimationFinished();
		}
	}

	public boolean zoomIn(boolean animate, long time) {
		return zoomIn(AnimationType.DEFALUT_SPEED, animate ? time : 0, null);
	}

	public boolean zoomIn(int ratio, long time,AnimationListener listener) {
		zoomToListener = listener;
		if (mapView != null && 0 != mapView.mapViewId) {
			// One whole layer up: at 12.4 the target is round(13.4) = 13, and at 12.5 it is
			// round(13.5) = 14.
			return nativeZoomToAnimation(mapView.mapViewId, Math.round(mapView.getCamera().getCurrentLayer() + 1), ratio,
					time);
		}
		return false;
	}

	public boolean zoomTo(double layer, boolean animate, long time) {
		return zoomTo(layer, AnimationType.DEFALUT_SPEED, animate ? time : 0, null);
	}

	public boolean zoomTo(double layer, int ratio, long time,AnimationListener listener) {
		zoomToListener = listener;
		if (mapView != null && 0 != mapView.mapViewId) {
			// Unlike zoomIn and zoomOut, the requested layer is passed without rounding.
			return nativeZoomToAnimation(mapView.mapViewId, layer, ratio, time);
		}
		return false;
	}

	public boolean moveTo(Coordinate postion, Pixel point, boolean animate, long time) {
		return moveTo(postion, point, AnimationType.DEFALUT_SPEED, animate ? time : 0, null);
	}

	public boolean moveTo(Coordinate postion, Pixel point, int ratio, long time,AnimationListener listener) {
		moveToListener = listener;
		if (mapView != null && 0 != mapView.mapViewId) {
			// The coordinate and the pixel are flattened into five numbers for the native call, so
			// both must be non-null once the view is ready.
			return nativeMoveToAnimation(mapView.mapViewId, postion.getX(), postion.getY(), postion.getZ(), point.getX(),
					point.getY(), ratio, time);
		}
		return false;
	}

	public void onNativeMoveToFinish(boolean isFailed) {
		if(moveToListener != null) {
			// The field is cleared before notifying, so a listener that starts another move from
			// inside its callback keeps its new listener instead of having it wiped.
			AnimationListener listener = moveToListener;
			moveToListener = null;
			listener.notifyAnimationFinished();
		}
	}

	public void onNativeSlideFinish() {

	}

	public boolean rotateZTo(double direction, boolean animate, boolean shortway, long time) {
		// This overload checks the id itself and then calls the full overload, which checks again;
		// when the first check fails the stored listener is left untouched.
		if (mapView != null && 0 != mapView.mapViewId) {
			return rotateZTo(direction, shortway, AnimationType.DEFALUT_SPEED, animate ? time : 0, null);
		}
		return false;
	}

	public boolean rotateZTo(double direction, boolean shortway, int ratio, long time,AnimationListener listener) {
		rotateZToListener = listener;
		if (mapView != null && 0 != mapView.mapViewId) {
			return nativeRotateZToAnimation(mapView.mapViewId, direction, shortway, ratio, time);
		}
		return false;
	}

	public void onNativeRotateZToFinish(boolean isFailed) {
		if(rotateZToListener != null) {
			AnimationListener listener = rotateZToListener;
			rotateZToListener = null;
			listener.notifyAnimationFinished();
		}
	}

	public boolean rotateXTo(double direction, boolean animate, long time) {
		if (mapView != null && 0 != mapView.mapViewId) {
			return rotateXTo(direction,AnimationType.DEFALUT_SPEED, animate ? time : 0, null);
		}
		return false;
	}

	public boolean rotateXTo(double direction, int ratio, long time,AnimationListener listener) {
		rotateXToListener = listener;
		if (mapView != null && 0 != mapView.mapViewId) {
			return nativeRotateXToAnimation(mapView.mapViewId, direction, ratio, time);
		}
		return false;
	}

	public void onNativeRotateXToFinish(boolean isFailed) {
		if(rotateXToListener != null) {
			AnimationListener listener = rotateXToListener;
			rotateXToListener = null;
			listener.notifyAnimationFinished();
		}
	}

	public void onNativeAnimationBegin() {
		// These three forward native events to the MapView and do nothing when it is null.
		if (mapView != null)
			mapView.onNativeAnimationBegin();
	}

	public void onNativeCameraPostionChanging() {
		if (mapView != null)
			mapView.onNativeCameraPostionChanging();
	}

	public void onNativeAnimationEnd() {
		if (mapView != null)
			mapView.onNativeAnimationEnd();
	}

	public boolean isAnimating() {
		// The query and occupy methods read mapView.mapViewId without a check, so they require a
		// MapView; a zero id is passed to native code as it is.
		return nativeIsAnimating(mapView.mapViewId);
	}

	public boolean isMoving() {
		return nativeIsMoving(mapView.mapViewId);
	}

	public boolean isZooming() {
		return nativeIsZooming(mapView.mapViewId);
	}

	public boolean isFlying() {
		return nativeIsFlying(mapView.mapViewId);
	}

	public boolean isRotatingX() {
		return nativeIsRotatingX(mapView.mapViewId);
	}

	public boolean isRotatingZ() {
		return nativeIsRotatingZ(mapView.mapViewId);
	}

	public boolean isOccupy(){
		return nativeIsOccupy(mapView.mapViewId);
	}

	public void occupyBefore(){
		nativeOccupyBefore(mapView.mapViewId);
	}

	public void occupyAfter() {
		nativeOccupyAfter(mapView.mapViewId);
	}

	static native boolean nativeZoomToAnimation(long mapViewId, double layer, int animationSpeed, long time);

	static native boolean nativeMoveToAnimation(long mapViewId, double x, double y, double z, double p_x, double p_y, int animationSpeed,
			long time);

	static native boolean nativeRotateZToAnimation(long mapViewId, double toAngle, boolean shortway, int animationSpeed, long time);

	static native boolean nativeRotateXToAnimation(long mapViewId, double toAngle, int animationSpeed,long time);

	static native boolean nativeIsAnimating(long mapViewId);

	static native boolean nativeIsMoving(long mapViewId);

	static native boolean nativeIsZooming(long mapViewId);

	static native boolean nativeIsFlying(long mapViewId);

	static native boolean nativeIsRotatingX(long mapViewId);

	static native boolean nativeIsRotatingZ(long mapViewId);

	static native boolean nativeIsOccupy(long mapViewId);

	native static void nativeOccupyBefore(long mapViewId);

	native static void nativeOccupyAfter(long mapViewId);


	static native boolean nativeFlyTo(long mapViewId, double x, double y, double z, double p_x, double p_y, boolean immediate,
			long time);

}
