/*
 * Hosts a native map engine inside an Android RelativeLayout, addressed through a long handle,
 * mapViewId, that nativeCreate returns. The constructor builds the camera, gesture handler, UI
 * settings and GPS view, then creates the native instance. It then builds the renderer, overlay
 * layer and controller, stacks the GL surface, compass and scale bar as child views, and calls
 * init to start two native worker threads. Most setters forward to static native methods keyed by
 * the handle and skip the call while it is 0. Native callbacks fan out to EventSource listener
 * sets, some after moving to the main thread through a static Handler.
 */
package com.evrovan.map.mobile.engine.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evrovan.map.mobile.engine.framework.Log;
import com.evrovan.map.mobile.engine.utils.BitmapUtils;
import com.evrovan.map.mobile.engine.utils.MotionUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MapView extends RelativeLayout {
	private static final String LOG_TAG = "MapView";

	public final static int PRELOAD_MODE_NONE = 0;
	public final static int PRELOAD_MODE_DEFAULT = 1;
	public final static int PRELOAD_MODE_HINT_TARGET_STRONG = 2;
	public final static int PRELOAD_MODE_HINT_TARGET_WEAK = 3;

	public final static int LOGO_PAD = 0;
	public final static int LOGO_PHONE = 1;

	int logoType = LOGO_PHONE;

	static {
		// The shared C++ runtime is loaded before the map library, and both load before any native
		// method of this class can be called.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("map");
		// Handler on the main looper that runs the Runnable carried in msg.obj; runOnUIThread
		// posts into it, and a message whose obj is null is ignored.
		uiThreadHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				Runnable r = (Runnable) msg.obj;
				if (r != null)
					r.run();
			}
		};
	}

	/**
	 * Both constructors go through createMapView, so the context must be an Activity, because
	 * createNativeMapView casts it.
	 */
	public MapView(Context context, AttributeSet attrs, String apkPath) {
		super(context, attrs);
		createMapView(apkPath);
	}
	
	public MapView(Context context, String apkPath) {
		super(context);
		createMapView(apkPath);
	}

	public Object getGLContext() {
		return render == null ? null : render.getGLContext();
	}

	/**set logo type
	 *@param type logo type
	 */
	public void setLogoType(int type) {
		this.logoType = type;
	}
	
	/**
	 * Creates the native instance only while no handle exists, then pushes the display size, a
	 * resolution factor and a DPI value into it. The context is cast to Activity, so any other
	 * Context throws ClassCastException here.
	 */
	private void createNativeMapView(String apkPath) {
		if (mapViewId == 0) {

			Activity activity = (Activity) this.getContext();

			Display display = activity.getWindowManager().getDefaultDisplay();

			// mapGesture and camera must already exist because they are handed to native code.
			// This call must also come before setResolutionSize and setSize, which do nothing
			// while mapViewId is 0.
			mapViewId = nativeCreate(this, mapGesture, camera, apkPath);

			float multiplyFactor = calMultiplyFactor(activity.getResources()
					.getDisplayMetrics());
			this.setResolutionSize(display.getWidth(), display.getHeight(),
					multiplyFactor);
			this.setSize(display.getWidth(), display.getHeight());

			// 显示级别调整测试
			DisplayMetrics dm = new DisplayMetrics();

			WindowManager wm = activity.getWindowManager();
			if (wm != null) {
				wm.getDefaultDisplay().getMetrics(dm);
				// Takes the ceiling of the largest of xdpi, ydpi and densityDpi; for example xdpi
				// 441.2, ydpi 439.0 and densityDpi 420 give 442.
				int dpi = (int) Math
						.ceil(Math.max(Math.max(dm.xdpi, dm.ydpi), dm.densityDpi));
				// setDpi is a static native and is not tied to this instance's handle.
				this.setDpi(dpi);
				Log.d("create-mapview", "DPI=" + dpi);
				Log.d("create-mapview", "densityDpi=" + dm.densityDpi);
				Log.d("create-mapview", "density=" + dm.density);
				Log.d("create-mapview", "scaledDensity="
						+ dm.scaledDensity);
				Log.d("create-mapview", "xdpi=" + dm.xdpi);
				Log.d("create-mapview", "ydpi=" + dm.ydpi);
			} else {
				System.out.println("get DPI error");
			}

		}

	}

	/**
	 * Derives a scale factor from pixels per millimetre, raised further on large diagonals; it
	 * returns 1.0 for null metrics or when the scale is below 0.7. Example: density 2.0, xdpi 320,
	 * 1080x1920 gives 12.6 px/mm and scale 1.083. The diagonal of 2202.9 px is 6.88 in, which is
	 * above 5.2, so scale becomes 1.083*6.88/5.2 ≈ 1.43, and that value is returned.
	 */
	private float calMultiplyFactor(DisplayMetrics dm) {
		float calculateFactor = 1.0f;
		float dpi;
		float density;
		float width;
		float height;
		float scale;
		float inch;
		if (null != dm) {
			dpi = dm.xdpi;
			density = dm.density;
			width = dm.widthPixels;
			height = dm.heightPixels;

			// Replaces xdpi with density*160 when they differ by more than 30%; for example
			// density 3.0 (480) against xdpi 300 differs by 37.5%, so 480 is used.
			if (Math.abs(density * 160 - dpi) / (density * 160) > 0.3) {
				dpi = density * 160;
			}

			float mm = dpi / 25.4f;
			scale = (float) (0.086f * mm);

			inch = (float) (Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / dpi);

			if (inch > 5.2)// 横竖屏可放一起算
			{
				scale *= (inch / 5.2f);
			}

			if (scale >= 0.7)
			{
				calculateFactor = scale;
			}
		}
		return calculateFactor;
	}

	public static String getVersion() {
		return nativeGetVersion();
	}

	/**
	 * Frees the native instance and zeroes the handle, so every guarded call becomes a no-op
	 * afterwards. It also clears nativeThreadStarted so that init would start worker threads again
	 * for a new handle.
	 */
	public void destory() {
		if (mapViewId != 0) {
			nativeDestory(mapViewId);
			mapViewId = 0;
			nativeThreadStarted = false;
		}
	}

	public GLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}

	ScaleBar getScaleBar() {
		return this.mScaleBar;
	}

	/**SkyBox photo
	 *@param bitmap bitmap
	 */
	public void setSkyBoxImage(Bitmap bitmap) {
		// The bitmap is converted to ARGB_8888 so each pixel takes exactly 4 bytes; a 256x128
		// image needs 131072 bytes. The buffer is heap-allocated, so array() returns its backing
		// bytes.
		if (mapViewId != 0) {
			Bitmap temp = BitmapUtils.convertToARGB8888(bitmap);
			int byteCount = temp.getWidth() * temp.getHeight() * 4;
			ByteBuffer buffer = ByteBuffer.allocate(byteCount);
			temp.copyPixelsToBuffer(buffer);
			nativeSetSkyBoxImage(mapViewId, buffer.array(), temp.getWidth(),
					temp.getHeight());
		}
	}

	protected void setResolutionSize(int width, int height,
			double multiplyFactor) {
		if (mapViewId != 0) {
			nativeSetResolutionSize(mapViewId, width, height, multiplyFactor);
		}
	}

	public void setLabelFontScale(double scale) {
		if (mapViewId != 0) {
			nativeSetLabelFontScale(mapViewId, scale);
		}
	}

	public void setSize(int width, int height) {
		if (mapViewId != 0) {
			nativeSetSize(mapViewId, width, height);
		}
	}

	public void setZoom(int zoom) {
		if (mapViewId != 0) {
			nativeSetZoom(mapViewId, zoom);
		}
	}

	/**
	 * nativeGetZoom returns an int, so the result is always a whole number; 0 is returned when
	 * there is no handle.
	 */
	public double getZoom() {
		if (mapViewId == 0) {
			return 0;
		}
		return nativeGetZoom(mapViewId);
	}

	public void setCenter(double x, double y) {
		Log.d("EngineMapView", "setCenter:" + String.valueOf(x) + ","
				+ String.valueOf(y));
		if (mapViewId != 0) {
			nativeSetCenter(mapViewId, x, y);
		}
	}

	/**
	 * Maps the seven low bits of a Java layer mask to native layer ids: 0x01→1, 0x02→2, 0x04→3,
	 * 0x08→8, 0x10→5, 0x20→6, 0x40→10. Ids for set bits go to the first list, and ids for clear
	 * bits go to the second when it is non-null. Higher bits are ignored. Example: 0x05 yields [1,
	 * 3] and [2, 8, 5, 6, 10].
	 */
	private static void toNativeLayerTypes(int javaLayerType,
			List<Integer> nativeLayerTypes, List<Integer> anotherNativeLayers) {
		if ((javaLayerType & 0x01) != 0)
			nativeLayerTypes.add(1);
		else if (anotherNativeLayers != null)
			anotherNativeLayers.add(1);

		if ((javaLayerType & 0x02) != 0)
			nativeLayerTypes.add(2);
		else if (anotherNativeLayers != null)
			anotherNativeLayers.add(2);

		if ((javaLayerType & 0x04) != 0)
			nativeLayerTypes.add(3);
		else if (anotherNativeLayers != null)
			anotherNativeLayers.add(3);

		if ((javaLayerType & 0x08) != 0)
			nativeLayerTypes.add(8);
		else if (anotherNativeLayers != null)
			anotherNativeLayers.add(8);

		if ((javaLayerType & 0x10) != 0)
			nativeLayerTypes.add(5);
		else if (anotherNativeLayers != null)
			anotherNativeLayers.add(5);

		if ((javaLayerType & 0x20) != 0)
			nativeLayerTypes.add(6);
		else if (anotherNativeLayers != null)
			anotherNativeLayers.add(6);

		if ((javaLayerType & 0x40) != 0)
			nativeLayerTypes.add(10);
		else if (anotherNativeLayers != null)
			anotherNativeLayers.add(10);

	}

	/**
	 * Applies visibility only to the layers whose bits are set. If the handle is 0 and any bit is
	 * set, it returns before notifying. Otherwise it reads the mask back from native code,
	 * notifies MapViewListeners synchronously on the calling thread, and refreshes the compass.
	 */
	public void setLayerVisable(int javaLayerType, boolean visable) {
		final List<Integer> visitLayers = new ArrayList<Integer>();
		final List<Integer> notVisitLayer = new ArrayList<Integer>();
		toNativeLayerTypes(javaLayerType, visitLayers, notVisitLayer);
		for (int layerType : visitLayers) {
			if (mapViewId == 0)
				return;
			nativeSetLayerVisable(mapViewId, layerType, visable);
		}
		final int state = getLayerVisableState();
		mapViewListeners.trigerEvent(new EventSource.Triger<MapViewListener>() {
			@Override
			public void triger(MapViewListener l) {
				l.onLayerVisableStateChange(state);
			}
		});
		updateCompass();
	}

	/**
	 * Rebuilds a Java mask by querying six native layers. Native layer 10 is not queried, so bit
	 * 0x40 is never set; for example, native layers 1 and 6 visible give 0x21.
	 */
	public int getLayerVisableState() {
		int state = 0;
		if (mapViewId != 0) {
			if (nativeIsLayerVisable(mapViewId, 6))
				state |= 0x20;

			if (nativeIsLayerVisable(mapViewId, 1))
				state |= 0x01;

			if (nativeIsLayerVisable(mapViewId, 2))
				state |= 0x02;

			if (nativeIsLayerVisable(mapViewId, 3))
				state |= 0x04;
			if (nativeIsLayerVisable(mapViewId, 8))
				state |= 0x08;
			if (nativeIsLayerVisable(mapViewId, 5))
				state |= 0x10;
		}
		return state;
	}

	/**
	 * Returns true if any of the mapped layers is visible. A mask of 0, or a missing handle, gives
	 * false.
	 */
	public boolean isLayerVisable(int javaLayerType) {

		final List<Integer> visitLayers = new ArrayList<Integer>();
		toNativeLayerTypes(javaLayerType, visitLayers, null);

		for (int layerType : visitLayers) {
			if (mapViewId == 0)
				return false;
			if (nativeIsLayerVisable(mapViewId, layerType))
				return true;
		}

		return false;

	}

	public OverlayLayer getOverlayLayer() {

		return overlayLayer;
	}

	public MapController getController() {
		return mapController;
	}

	public MapGesture getGesture() {
		return mapGesture;
	}

	public Camera getCamera() {
		return camera;
	}

	public GpsView getGpsView() {
		return gpsView;
	}

	/**set street map enable
	 *@param isEnable true is enable ,false is disable
	 */
	public void enabledStreetMap(boolean isEnable) {
		if (isEnable)
			nativeSetGeoMapType(mapViewId, 1);
		else
			nativeSetGeoMapType(mapViewId, 0);
	}

	public UISettings getUISettings() {
		return mUISettings;
	}

	OverlayLayer overlayLayer;
	EventSource<MapViewStatusChangeListener> animationListeners = new EventSource<MapViewStatusChangeListener>();
	CompassView mCompass;
	ScaleBar mScaleBar;
	private GLSurfaceView glSurfaceView; // GL渲染层
	private MapGLRender render; // 渲染器
	MapController mapController;
	UISettings mUISettings;
	Camera camera;
	MapGesture mapGesture;
	private ECityInfo eCityInfo;
	GpsView gpsView;
	/**
	 * Set on the first layout pass so that onMapInitOver fires only once.
	 */
	private boolean inited = false;

	/**
	 * 0 means no native instance exists; every handle-guarded method checks this value.
	 */
	public long mapViewId = 0;
	/**
	 * Ensures init starts the native worker threads only once per native instance.
	 */
	boolean nativeThreadStarted = false;

	protected void updateScaleBar() {
		if (null != mScaleBar) {
			mScaleBar.updateScaleBar();
		}
	}

	/**
	 * Order matters: camera and mapGesture are passed into nativeCreate, so they are built first.
	 * The renderer, overlay layer and controller are built after the handle exists. Children are
	 * added surface first, so the compass and scale bar are drawn above the map. init runs last.
	 */
	private void createMapView(String apkPath) {

		camera = new Camera(this);

		mapGesture = new MapGesture(this);

		mUISettings = new UISettings(this);

		gpsView = new GpsView(this);

		createNativeMapView(apkPath);

		glSurfaceView = new GLSurfaceView(getContext());

		render = new MapGLRender(this);

		overlayLayer = new OverlayLayer(this);

		mapController = new MapController(this);

		// 设置底图背景色
		glSurfaceView.setBackgroundColor(Color.rgb(242, 239, 233));
		
		LayoutParams params = new LayoutParams(
		         LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(glSurfaceView, params);

		mScaleBar = new ScaleBar(getContext(), this);
		LayoutParams layoutParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mCompass = new CompassView(getContext(), null);

		addView(mCompass);
		addView(mScaleBar, layoutParams2);

		// Rotation changes redraw the compass, and changes to the camera's Z location refresh the
		// scale bar.
		camera.addListener(new Camera.CameraListener() {

			@Override
			public void onRotateZChanged(double objectRz) {
				updateCompass();
			}

			@Override
			public void onLocationZChanged(double objectZ) {
				int z = (int) (getZoom());
				updateScaleBar();
			}
		});

		init();
	}

	/**
	 * Casts a ray from the screen centre to the ground and steps 10 pixel-lengths along increasing
	 * y. It projects that point back to the screen and measures its direction clockwise from
	 * straight up with atan2(dx, -dy). A point directly above the centre gives 0°, and one
	 * directly to its right gives 90°. Before layout, width and height are 0, so the centre is
	 * (0,0).
	 */
	void updateCompass() {
		Pixel screenCenter = new Pixel(getWidth() / 2, getHeight() / 2);
		Coordinate center = camera.rayGround(screenCenter);
		Coordinate c2 = new Coordinate(center.getX(), center.getY()
				+ 10.0 * camera.getPixelGeoLength());
		Pixel p2 = camera.rayScreen(c2);
		double Rz = Math.atan2(p2.getX() - screenCenter.getX(),
				screenCenter.getY() - p2.getY());
		mCompass.updateRotate(0, (float) Math.toDegrees(Rz));
	}

	/**set padding of logo for ScaleBar
	 *@param left left
	 *@param top top
	 *@param right right
	 *@param bottom bottom
	 */
	public void setScaleBarPadding(int left, int top, int right, int bottom) {
		mScaleBar.setLogoPadding(left, top, right, bottom);
	}

	/**set params of ScaleBar  for new view
	 *@param params RelativeLayout.LayoutParams
	 *@param isPortraitScreen isPortraitScreen
	 */
	public void setScaleBarLayoutParam(RelativeLayout.LayoutParams params,
			boolean isPortraitScreen) {
		mScaleBar.setLogoLayoutParam(params, isPortraitScreen);
	}

	public void setFPS(int fps) {
		render.setFPS(fps);
	}

	public int getFPS() {
		return render.getFPS();
	}

	/**
	 * The value is stored even without a handle, but it reaches native code only when both the
	 * info and the handle are non-null; a null is not forwarded.
	 */
	public void setECityInfo(ECityInfo ecityinfo) {
		Log.d("EngineMapView", "setEcityInfo:"
				+ (ecityinfo != null ? ecityinfo.formatedString : null));
		this.eCityInfo = ecityinfo;
		if (eCityInfo != null && mapViewId != 0)
			nativeSetECityInfo(mapViewId, ecityinfo.formatedString);
	}

	public void requestRenderInternal() {
		requestRenderInternal(false);
	}

	/**
	 * Without force, a frame is requested only when the renderer draws the map inside its GL draw
	 * frame, so toggling setDrawMapInGLDrawFrame changes whether native render requests have any
	 * effect.
	 */
	public void requestRenderInternal(boolean force) {
		if (glSurfaceView != null
				&& (force || render.getDrawMapInGLDrawFrame())) {
			glSurfaceView.requestRender();
		}
	}

	public void addMapStatusChangeListener(MapViewStatusChangeListener l) {
		animationListeners.addListener(l);
	}

	public void removeMapStatusChangeListener(MapViewStatusChangeListener l) {
		animationListeners.removeListener(l);
	}

	/**
	 * Reads zoom, Z rotation, X tilt and screen centre from the camera. The callbacks below call
	 * it inside each listener's trigger, so every listener receives its own fresh snapshot.
	 */
	final MapStatus currentMapStatus() {
		MapStatus s = new MapStatus();
		s.zoomLevel = getCamera().getZoom();
		s.rotateAngle = getCamera().getRotateZ();
		s.tiltAngle = getCamera().getRotateX();
		s.center = getCamera().getScreenCenter();
		return s;
	}

	/**
	 * These three animation callbacks notify listeners on whatever thread native code calls them
	 * from; they do not move to the main thread.
	 */
	void onNativeAnimationBegin() {
		Log.d("EngineMapView", "onNativeAnimationBegin");
		animationListeners
				.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {
					@Override
					public void triger(MapViewStatusChangeListener l) {
						l.onMapStatusChangeStart(currentMapStatus());
					}
				});
	}

	void onNativeCameraPostionChanging() {
		Log.d("EngineMapView", "onNativeCameraPostionChanging");
		animationListeners
				.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {
					@Override
					public void triger(MapViewStatusChangeListener l) {
						l.onMapStatusChanging(currentMapStatus());
					}
				});
	}

	void onNativeAnimationEnd() {
		Log.d("EngineMapView", "onNativeAnimationEnd");
		animationListeners
				.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {
					@Override
					public void triger(MapViewStatusChangeListener l) {
						l.onMapStatusChangeFinished(currentMapStatus());
					}
				});
	}

	public void onNativeRequestRender() {
		requestRenderInternal();
	}

	/**
	 * Listener notification is moved onto the main thread, so it may run after this method
	 * returns.
	 */
	public void onNativeLaunchFinished() {
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				mapViewListeners
						.trigerEvent(new EventSource.Triger<MapViewListener>() {
							@Override
							public void triger(MapViewListener l) {
								l.onLaunchFinished();
							}
						});
			}
		});
	}

	public void onNativeTrafficDidRefreshed() {
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				mapViewListeners
						.trigerEvent(new EventSource.Triger<MapViewListener>() {
							@Override
							public void triger(MapViewListener l) {
								l.onTrafficDidRefreshed();
							}
						});
			}
		});
	}

	public void onNaticePOIClicked(final double geoX, final double geoY,
			final double geoZ, final String name, final String sn,
			final long dt) {
		// Pipe characters are stripped on the calling thread before the hop, so a null name throws
		// NullPointerException there. All listeners share one Coordinate, which is built on the
		// main thread.
		final String cleanName = name.replace("|", "");
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				final Coordinate coordinate = new Coordinate(geoX, geoY, geoZ);
				mapViewListeners
						.trigerEvent(new EventSource.Triger<MapViewListener>() {
							@Override
							public void triger(MapViewListener l) {
								l.onPOIClick(coordinate, cleanName, sn, dt);
							}
						});
			}
		});
	}

	/**
	 * The masked action selects the case, and the pointer index taken from the action bits
	 * identifies the finger that went down or up. For a second finger down, index 1 and a count of
	 * 2 send that finger's coordinates. A move with several pointers reports each pointer in turn
	 * with the same count. Cancel is ignored. Returning true consumes every event, so the view
	 * keeps receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int pointId = MotionUtils.getPointerId(event, pointerIndex);
		int pointCount = MotionUtils.getPointerCount(event);
		int x = 0;
		int y = 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (pointCount > 1) {
				x = (int) MotionUtils.getPointerX(event, pointerIndex);
				y = (int) MotionUtils.getPointerY(event, pointerIndex);
				mapGesture.touchDown(pointCount, x, y);
			} else {
				x = (int) event.getX();
				y = (int) event.getY();
				mapGesture.touchDown(pointCount, x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (pointCount > 1) {
				x = (int) MotionUtils.getPointerX(event, pointerIndex);
				y = (int) MotionUtils.getPointerY(event, pointerIndex);
				mapGesture.touchUp(pointCount, x, y);
			} else {
				x = (int) event.getX();
				y = (int) event.getY();
				mapGesture.touchUp(pointCount, x, y);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointCount > 1) { // 多点
				for (int index = 0; index < pointCount; index++) {
					int id = MotionUtils.getPointerId(event, index);
					x = (int) MotionUtils.getPointerX(event, index);
					y = (int) MotionUtils.getPointerY(event, index);
					mapGesture.touchMove(pointCount, x, y);
				}
			} else {
				x = (int) event.getX();
				y = (int) event.getY();
				mapGesture.touchMove(pointCount, x, y);
			}
			break;
		}
		return true;
	}

	/**
	 * 设置空白区域透明度
	 */
	public void setOverlayMaskColor(int color) {
		if (mapViewId != 0) {
			nativeSetOverlayMaskColor(mapViewId, color);
		}
	}

	/**
	 * nativeInit runs on every call while a handle exists. The two worker threads start only once
	 * and each calls nativeThreadRun with index 0 or 1, reading mapViewId when the thread begins
	 * running.
	 */
	void init() {
		if (mapViewId != 0) {

			nativeInit(mapViewId);
			if (nativeThreadStarted == false) {
				nativeThreadStarted = true;
				for (int i = 0; i < 2; i++) {
					final int index = i;
					new Thread("MapEngineNativeThread" + i) {
						@Override
						public void run() {
							nativeThreadRun(mapViewId, index);
						}
					}.start();
				}
			}
		}

	}

	/**
	 * Base class with an empty callback; listeners subclass it and override only what they need.
	 */
	public static class DrawListener {
		public void onPostDraw() {
		}
	}

	EventSource<DrawListener> drawListeners = new EventSource<DrawListener>();

	public void addDrawListener(DrawListener l) {
		drawListeners.addListener(l);
	}

	public void removeDrawListener(DrawListener l) {
		drawListeners.removeListener(l);
	}

	public static class MapViewListener {
		static {
			// Loading an already loaded library again with the same class loader does nothing, so
			// this repeat of the MapView loads is harmless. Only Exception is caught here.
			try {
				System.loadLibrary("gnustl_shared");
				System.loadLibrary("map");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onPOIClick(Coordinate coordinate, String name, String sn,
				long dt) {
		}

		public void onLayerVisableStateChange(int visableLayers) {
		}

		public void onTilesInScreenRenderd(long completeState) {
		}

		public void onLaunchFinished() {
		}

		/**
		 * Package-private, so only subclasses in this package can override it.
		 */
		void onTrafficDidRefreshed() {
		}

		public void onMapInitOver() {
		}

	}

	EventSource<MapViewListener> mapViewListeners = new EventSource<MapViewListener>();

	public void addMapViewListener(MapViewListener l) {
		mapViewListeners.addListener(l);
	}

	public void removeMapViewListener(MapViewListener l) {
		mapViewListeners.removeListener(l);
	}

	public Bitmap capture() throws InterruptedException {
		return render.captureInternal();
	}

	/**
	 * On the main thread, r runs inline. Otherwise, r is posted and the caller blocks on the latch
	 * until it finishes, then any throwable is rethrown in the caller. The main thread must
	 * therefore not be waiting on the caller at that time.
	 */
	public static void runOnUIThreadAndWait(final Runnable r) throws Throwable {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			r.run();
		} else {
			// A holder object is used because the anonymous Runnable can only capture final
			// locals, yet it must hand back an exception.
			class ExceptionHolder {
				public Throwable e = null;
			}
			final ExceptionHolder holder = new ExceptionHolder();
			final CountDownLatch latch = new CountDownLatch(1);
			runOnUIThread(new Runnable() {
				public void run() {
					try {
						r.run();
					} catch (Throwable e) {
						holder.e = e;
					} finally {
						latch.countDown();
					}
				}
			});
			latch.await();
			if (holder.e != null)
				throw holder.e;
		}
	}

	/**
	 * Runs r synchronously when already on the main thread; from any other thread, it queues r and
	 * returns at once.
	 */
	public static void runOnUIThread(Runnable r) {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			r.run();
		} else {
			final Message m = uiThreadHandler.obtainMessage();
			m.obj = r;
			uiThreadHandler.sendMessage(m);
		}
	}

	private static Handler uiThreadHandler;

	static native void nativeSetStyleDir(String styleDir);

	/**
	 * Uses the same ARGB_8888, 4-bytes-per-pixel packing as setSkyBoxImage and always passes 0 for
	 * the last two native arguments.
	 */
	public void setResourceImage(int resId, Bitmap bitmap) {
		Bitmap temp = BitmapUtils.convertToARGB8888(bitmap);
		int width = temp.getWidth();
		int height = temp.getHeight();
		int byte_count = width * height * 4;
		ByteBuffer b = ByteBuffer.allocate(byte_count);
		temp.copyPixelsToBuffer(b);
		byte[] pixels = b.array();
		nativeSetResourceBitmap(mapViewId, resId, pixels, width, height, 0, 0);
	}

	public void setFuzzyBarColor(int color) {
		nativeSetFuzzyBarColor(mapViewId, color);
	}

	/**
	 * Static and not keyed by a handle, so it applies through native code rather than to a single
	 * MapView.
	 */
	public static void setDefaultGeometryLayer(GeometryUrl url) {
		nativeSetDefaultGeometryLayer(url.getGeometryUrl(),
				url.getStyleUrl(), url.getLayerType());
	}

	/**
	 * Sends the same URLs to every native layer selected by the mask; for example, 0x03 configures
	 * layers 1 and 2.
	 */
	public static void setDataUrl(int javaLayerType, GeometryUrl url) {
		final List<Integer> nativeLayerTypes = new ArrayList<Integer>();
		toNativeLayerTypes(javaLayerType, nativeLayerTypes, null);
		for (int layer : nativeLayerTypes) {
			nativeSetGeoDataUrl(layer, url.getGeometryUrl(), url.getStyleUrl(),
					url.getLayerType());
		}
	}


	/**
	 * Returns false without a handle; otherwise it returns the native result.
	 */
	public boolean setGeoStyleDataSource(String apkPath) {
		if (mapViewId != 0)
			return nativeSetGeoStylePath(mapViewId, apkPath);
		return false;
	}


	public static Coordinate fromLongitudeLatitude(double longitude,
												   double latitude) {
		return nativeFromLongitudeLatitude(longitude, latitude);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// onLayout runs on the main thread, so runOnUIThread executes the notification
		// immediately, before onLayout returns.
		super.onLayout(changed, l, t, r, b);
		if (!inited) {
			inited = true;
			// notify listeners once, after the first layout pass
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					mapViewListeners
							.trigerEvent(new EventSource.Triger<MapViewListener>() {
								@Override
								public void triger(MapViewListener listener) {
									listener.onMapInitOver();
								}
							});
				}
			});
		}
	}


	static native String nativeGetVersion();

	static native long nativeCreate(MapView mapView, MapGesture gesture,
			Camera camera, String apkPath);

	static native void nativeDestory(long mapViewId);

	static native void nativeSetFuzzyBarColor(long mapViewId, int color);

	static native Coordinate nativeFromLongitudeLatitude(double longitude,
			double latitude);

	public static class RouteSegment {
		public int startIndex;
		public String name;
	}

	static native int nativeGetZoom(long id);

	static native void nativeSetZoom(long id, int zoom);

	static native void nativeSetDefaultGeometryLayer(String serverUrl,
			String styleUrl, String serverUrlType);

	static native void nativeSetGeoDataUrl(int layerId, String serverUrl,
			String styleUrl, String serverUrlType);

	static native void nativeSetGeoMapType(long id, int type);

	static native void nativeSetLayerVisable(long id, int layerType,
			boolean visable);

	static native boolean nativeIsLayerVisable(long id, int layerType);

	static native boolean nativeSetGeoStylePath(long id, String apkPath);

	static native void nativeSetECityInfo(long id, String eCityInfoStr);

	static native long nativeInit(long id);

	static native long nativeThreadRun(long id, long index);

	static native void nativeSetCenter(long id, double longitude, double latitude);

	static native void nativeSetSize(long id, int width, int height);

	static native void nativeSetResolutionSize(long id, int width, int height,
			double changeFactor);

	public static native boolean nativeDraw(long id);

	static native BitmapData nativeCapture(long mapViewId);

	static native void nativeSetOverlayMaskColor(long mapViewId, int color);

	static native void nativeSetSkyBoxImage(long id, byte[] bytes, int width,
			int height);
	
	public void setRouteLine(final OverLine line, final RouteSegment[] segments)
	{
	}

	static native void nativeSetRouteLine(long id,int layerId, long lineId, RouteSegment[] segments);
	
	static native void nativeSetResourceBitmap(long id, int resId, byte[] name,
			int width, int height, int nimage, int offsetY);

	static native void nativeSetLabelFontScale(long id, double scale);

	static native int nativeGetClearColor(long id);
	static native void nativeSetClearColor(long id, long color);

	/**
	 * The int colour widens to the native long parameter with sign extension, so colours with the
	 * top bit set arrive as negative longs.
	 */
	public void setMapClearColor(int color) {
		if (mapViewId != 0) {
			nativeSetClearColor(mapViewId, color);
		}
	}

	/**
	 * Returns -1 while no native instance exists.
	 */
	public int getMapClearColor() {
		if (mapViewId != 0) {
			return nativeGetClearColor(mapViewId);
		}
		return -1;
	}

	static native int nativeGetGridColor(long id);
	static native void nativeSetGridColor(long id, long color);

	public void setGridColor(int color) {
		if (mapViewId != 0) {
			nativeSetGridColor(mapViewId, color);
		}
	}
	
	public int getGridColor() {
		if (mapViewId != 0) {
			 return nativeGetGridColor(mapViewId);
		}
		// Returns this fixed value when no native instance exists.
		return -3618616;
	}

	static native boolean nativeGetTrafficEventVisible(long mapViewId);

	static native void nativeSetTrafficEventVisible(long mapViewId, boolean visible);

	public boolean isTrafficEventVisible() {
		// Reports false while no native instance exists.
		if (mapViewId == 0) {
			return false;
		}
		else{
			return  nativeGetTrafficEventVisible(mapViewId);
		}

	}
	
	public void setTrafficEventVisible(boolean isEventVisible) {
		if (mapViewId != 0) {
		     nativeSetTrafficEventVisible(mapViewId, isEventVisible);
		}
	}

	static native void setDpi(int dpi);

	public class kResourceId {
		public static final int BGBitmap = 0;
		public static final int LightBitmap = 1;
	}
	
	public void stopRender(){
		if (mapViewId != 0) {
			nativeStopRender(mapViewId);
		}
	}
	
	public void startRender(){
		if (mapViewId != 0) {
			nativeStartRender(mapViewId);
		}
	}
	
	static native void nativeStopRender(long id);
	static native void nativeStartRender(long id);
	
	public boolean getBuildingVisible() {
		return true;
	}
	
	public void setBuildingVisible(boolean isBuildingVisible) {
	}
	
	 /**
	  * Each offset setter updates the camera and then requests a render without force, so it
	  * redraws only when drawing inside the GL frame is enabled.
	  */
	 public void setVisibleOffsetT(float offset){
		 camera.setVisibleOffsetT(offset);
		 requestRenderInternal();
	 }
	 
	 public void setVisibleOffsetB(float offset){
		 camera.setVisibleOffsetB(offset);
		 requestRenderInternal();
	 }
	 
	 public void setVisibleOffsetL(float offset){
		 camera.setVisibleOffsetL(offset);
		 requestRenderInternal();
	 }
	 
	 public void setVisibleOffsetR(float offset){
		 camera.setVisibleOffsetR(offset);
		 requestRenderInternal();
	 }
	 
	 public void setVisibleOffset(float t, float b, float l, float r){
		 camera.setVisibleOffset(t, b,l,r);
		 requestRenderInternal();
	 }

	 public void setDrawMapInGLDrawFrame(boolean drawMap){
		 render.setDrawMapInGLDrawFrame(drawMap);
	 }

	public void setGLRenderListener(MapGLRenderListener listener) {
		render.setGLRenderListener(listener);
	}
	
	/**
	 * Returns 0 before creation or after destory.
	 */
	public long getMapViewId()
	{
		return mapViewId;
	}

}
