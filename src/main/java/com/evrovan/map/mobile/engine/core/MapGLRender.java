/*
 * Draws the map through native calls on the GLSurfaceView's render thread, forwards GL callbacks
 * to an optional listener, serves screenshot requests and caps the frame rate. The constructor
 * installs this renderer on the map view's surface in on-demand mode, so a frame is drawn only
 * after requestRenderInternal. Each onDrawFrame draws the native map, forwards the frame to the
 * render listener, fulfils pending captures, fires the post-draw listeners and then sleeps if
 * needed to hold the fps cap. captureInternal and onDrawFrame share captureRequests, guarded by
 * captureLock, and meet through captureReadyCondition.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MapGLRender implements GLSurfaceView.Renderer
{
    MapView mapView;
    private boolean _firstFrame = true;
    private long _lastDrawTime = 0;
    private int _fps = 60;
    private Object _glContext = null;
    private boolean drawMapInGLDrawFrame = true;

    interface CaptureCallback
    {
        void onCaptured(Bitmap bmp);
    }

    private ReentrantLock captureLock = new ReentrantLock();
    private Condition captureReadyCondition = captureLock.newCondition();
    private ArrayList<CaptureCallback> captureRequests = new ArrayList<CaptureCallback>();


    public MapGLRender(MapView mapView)
    {
        this.mapView = mapView;
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer; GLSurfaceView accepts a config chooser only before setRenderer, so this
        // call must come first.
        this.mapView.getGLSurfaceView().setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        this.mapView.getGLSurfaceView().setRenderer(this);
        // In this mode nothing redraws by itself, so every frame after the first depends on a
        // requestRenderInternal call.
        this.mapView.getGLSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        try
        {
            // The method is looked up by reflection; if it is absent the exception is printed and
            // construction continues without preserving the context.
            Method setPreserveEGLMethod = this.mapView.getGLSurfaceView().getClass().getMethod(
                    "setPreserveEGLContextOnPause", boolean.class);
            setPreserveEGLMethod.invoke(this.mapView.getGLSurfaceView(), true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** 在GLThread中同步截图，不要在主线程中使用！ */
    public Bitmap captureInternal() throws InterruptedException
    {
        class BitmapHolder
        {
            public Bitmap bitmap = null;
        }
        // The holder lets the anonymous callback hand the bitmap back to this frame, since a local
        // variable cannot be assigned from inside it.
        final BitmapHolder holder = new BitmapHolder();
        captureLock.lock();
        try
        {

        // The request is queued and the wait starts under the same lock, so onDrawFrame cannot
        // take the lock and signal in between and the signal cannot be missed.
        captureRequests.add(new CaptureCallback()
        {
            public void onCaptured(Bitmap bmp) { holder.bitmap = bmp; }
        });
        mapView.requestRenderInternal();
        // await releases captureLock while waiting, which lets the GL thread enter its capture
        // block; if 400 ms pass without a signal, holder.bitmap stays null and null is returned.
        captureReadyCondition.await(400, TimeUnit.MILLISECONDS);
        }
        finally
        {
            captureLock.unlock();
        }

        return holder.bitmap;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // When this flag is false only the native draw is skipped; listeners, captures and fps
        // control still run.
        if(drawMapInGLDrawFrame)
        {
            // A true result asks for one more frame, so frames keep coming under on-demand
            // rendering for as long as the native draw returns true.
            if(MapView.nativeDraw(mapView.mapViewId))
            {
                mapView.requestRenderInternal();
            }
        }

        if (mMapGLRenderListener != null)
            mMapGLRenderListener.onDrawFrame(gl);

        captureLock.lock();
        if (!captureRequests.isEmpty())
        {
            // If the native capture returns null, the requests stay queued and nobody is
            // signalled, so waiters either get the next frame's capture or time out.
            BitmapData bmpData = MapView.nativeCapture(mapView.mapViewId);
            if (bmpData != null)
            {
                ByteBuffer buffer = ByteBuffer.wrap(bmpData.getData());
                // RGB_565 takes 2 bytes per pixel, so the data must hold at least width × height ×
                // 2 bytes; a 100 × 50 capture needs 10,000 bytes or copyPixelsFromBuffer throws.
                Bitmap bmp = Bitmap.createBitmap(bmpData.getWidth(), bmpData.getHeight(), Bitmap.Config.RGB_565);
                bmp.copyPixelsFromBuffer(buffer);

                // Every pending request receives the same Bitmap instance.
                for (CaptureCallback callback : captureRequests)
                    callback.onCaptured(bmp);
                captureRequests.clear();

                // signalAll wakes every thread waiting in captureInternal, matching the callbacks
                // just served.
                captureReadyCondition.signalAll();
            }
        }
        captureLock.unlock();

        mapView.drawListeners.trigerEvent(new EventSource.Triger<MapView.DrawListener>()
        {
            public void triger(MapView.DrawListener dl) { dl.onPostDraw(); }
        });

        // Runs once, after the first frame has been drawn.
        if (_firstFrame)
        {
            _firstFrameInit();
            _firstFrame = false;
        }

        // fps 控制
        _fpsControl();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Passes every new surface size to the native map before the listener hears of it.
        MapView.nativeSetSize(mapView.mapViewId, width, height);
        if (mMapGLRenderListener != null)
            mMapGLRenderListener.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        try {
            // EGL14 is reached by reflection; if the lookup fails, _glContext keeps its earlier
            // value, which is null until a lookup succeeds.
            Class<?> eglclass = Class.forName("android.opengl.EGL14");
            Method getCurrentContext = eglclass.getMethod("eglGetCurrentContext");
            _glContext = getCurrentContext.invoke(eglclass);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (mMapGLRenderListener != null)
            mMapGLRenderListener.onSurfaceCreated(gl, config);
    }

    /**
     * Returns the EGLContext object captured in onSurfaceCreated, or null.
     */
    public Object getGLContext() {
        return _glContext;
    }

    /**
     * FPS控制
     */
    public void setFPS(int fps)
    {
        // Clamps to the range 12 to 60: 5 becomes 12, 90 becomes 60, 30 is kept.
        if (fps < 12)
        {
            fps = 12;
        }
        if(fps <= 60)
        {
            _fps = fps;
        }
        else
        {
            _fps = 60;
        }
    }

    public int getFPS() {
        return _fps;
    }

    private void _firstFrameInit()
    {
        MapView.runOnUIThread(new Runnable(){
            @Override
            public void run() {
                // View methods must run on the UI thread, hence the post; an alpha of 1 out of 255
                // makes this colour almost fully transparent.
                mapView.getGLSurfaceView().setBackgroundColor(Color.argb(1, 242, 239, 233));
            }
        });

        // Seeds the timestamp that _fpsControl measures frame intervals from.
        _lastDrawTime = System.currentTimeMillis();
    }

    private void _fpsControl()
    {
        // 高于50的刷新率不做控制.
        if (_fps > 50) {
            // The stamp is still refreshed, so a later drop to 50 or below measures from a recent
            // frame instead of an old one.
            _lastDrawTime = System.currentTimeMillis();
            return;
        }

        // 帧间隔不足时休眠，以限制帧率.
        long frameCost = 1000 / _fps;
        long interval = System.currentTimeMillis() - _lastDrawTime;
        if (interval > 0 && interval < frameCost)
        {
            try {
                Thread.sleep(frameCost - interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The stamp is taken after the sleep, so the next interval counts only the next frame's
        // own work.
        _lastDrawTime = System.currentTimeMillis();
    }

    static {
        // Runs once when the class is initialized, before any frame calls the native methods;
        // gnustl_shared is loaded ahead of map.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("map");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional; while null, GL callbacks are not forwarded. Its methods are called on the render
     * thread.
     */
    private MapGLRenderListener mMapGLRenderListener;
    public void setGLRenderListener(MapGLRenderListener l)
    {
        mMapGLRenderListener = l;
    }

    public void setDrawMapInGLDrawFrame(boolean drawMapInGLDrawFrame){
        this.drawMapInGLDrawFrame = drawMapInGLDrawFrame;
    }
    public boolean getDrawMapInGLDrawFrame(){
        return drawMapInGLDrawFrame;
    }
}
