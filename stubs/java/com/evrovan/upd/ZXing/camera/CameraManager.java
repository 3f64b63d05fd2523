// Stand-in for com.evrovan.upd.ZXing.camera.CameraManager (the maker's scanner camera package, not
// published). A plain stand-in for the camera device: opening keeps the preview surface and marks
// the camera open, the torch and camera id are kept, and the framing rectangle is worked out from
// the screen (5/8 of each side, at least 240 by 240, centred, or the manual size). The device side
// hands preview frames in through onPreviewFrame, which go to the one pending frame request.
package com.evrovan.upd.ZXing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {

    public interface PreviewFrameCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private static final int MIN_FRAME = 240;

    private final Context context;
    private SurfaceHolder surfaceHolder;
    private boolean open;
    private boolean previewing;
    private boolean torch;
    private int cameraId = -1;
    private int manualWidth;
    private int manualHeight;
    private Rect framingRect;
    private PreviewFrameCallback pendingFrameRequest;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        surfaceHolder = holder;
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        open = false;
        previewing = false;
        surfaceHolder = null;
        framingRect = null;
        pendingFrameRequest = null;
    }

    public synchronized void startPreview() {
        previewing = open;
    }

    public synchronized void stopPreview() {
        previewing = false;
        pendingFrameRequest = null;
    }

    public synchronized void setTorch(boolean on) {
        torch = on;
    }

    public synchronized boolean isTorchOn() {
        return torch;
    }

    public synchronized void setManualCameraId(int id) {
        cameraId = id;
    }

    public synchronized void setManualFramingRect(int width, int height) {
        manualWidth = width;
        manualHeight = height;
        framingRect = null;
    }

    private Point screen() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = screen();
            int width = manualWidth > 0 ? Math.min(manualWidth, screen.x) : Math.max(MIN_FRAME, screen.x * 5 / 8);
            int height = manualHeight > 0 ? Math.min(manualHeight, screen.y) : Math.max(MIN_FRAME, screen.y * 5 / 8);
            int side = manualWidth > 0 ? width : Math.min(width, height);
            int frameHeight = manualWidth > 0 ? height : side;
            int left = (screen.x - side) / 2;
            int top = (screen.y - frameHeight) / 2;
            framingRect = new Rect(left, top, left + side, top + frameHeight);
        }
        return framingRect;
    }

    /** The stand-in previews at screen size, so the preview rectangle is the screen one. */
    public synchronized Rect getFramingRectInPreview() {
        return new Rect(getFramingRect());
    }

    public synchronized void requestPreviewFrame(PreviewFrameCallback callback) {
        if (previewing) {
            pendingFrameRequest = callback;
        }
    }

    /** The camera device's side: one preview frame (YUV, screen size) reaches the pending request. */
    public void onPreviewFrame(byte[] data, int width, int height) {
        PreviewFrameCallback callback;
        synchronized (this) {
            callback = pendingFrameRequest;
            pendingFrameRequest = null;
        }
        if (callback != null) {
            callback.onPreviewFrame(data, width, height);
        }
    }
}
