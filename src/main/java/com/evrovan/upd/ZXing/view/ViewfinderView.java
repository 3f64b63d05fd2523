/*
 * Draws the scanner overlay on top of the camera preview, using the CameraManager's two framing
 * rectangles. onDraw does nothing until setCameraManager has been called and both rectangles
 * exist. It then shades everything outside the frame, shifted up by maskOffset, and either shows a
 * result bitmap or draws green corner marks, a moving scan line and candidate points. Points
 * arrive through addPossibleResultPoint into a locked list that each draw swaps out, so a point is
 * drawn once as new and once more as old. While scanning, each draw schedules the next repaint of
 * the frame area after 10 ms.
 */
package com.evrovan.upd.ZXing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.DensityUtils;

import com.google.zxing.ResultPoint;
import com.evrovan.upd.ZXing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {
    private static final int[] scannerAlpha = { 0, 64, 128, 192, 255, 192,
            128, 64 };

    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int resultPointColor;
    private int scannerAlphaIndex;

    private List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;
    /**
     * Length in pixels of each corner-mark arm: 20 dp times the screen density, so 40 px at
     * density 2.0.
     */
    private int cornerLength;

    /** 扫描框向上偏移量 */
    private int maskOffset = 70;

    /** 是否首次绘制扫描线 */
    private boolean firstDraw = true;
    private CameraManager cameraManager;
    /**
     * Y coordinate of the scan line, kept across draws so it can advance a step on each frame.
     */
    private int scannerLinePosition;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);

        resultPointColor = resources.getColor(R.color.possible_result_points);
        scannerAlphaIndex = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;

        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20.0f * density);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        // Nothing is drawn here and no repaint is scheduled, so drawing resumes only when
        // something else invalidates the view.
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 在此处压缩framing的部分的压缩功能，通过设置offset的高度，从扫描区域的上方和底部的边缘减除
        int top = frame.top - DensityUtils.dipToPx(maskOffset);
        // Top and bottom move up by the same amount, so the drawn frame keeps its height; e.g. if
        // dipToPx returns 140, a frame spanning 400..800 is drawn at 260..660.
        int bottom = frame.bottom - DensityUtils.dipToPx(maskOffset);

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands cover the screen: above top, left and right of the frame from top through
        // bottom inclusive (hence +1), and below bottom; only the frame area stays clear.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, frame.left, bottom + 1, paint);
        canvas.drawRect(frame.right + 1, top, width, bottom + 1, paint);
        canvas.drawRect(0, bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            // A null source rect draws the whole bitmap scaled into the unshifted frame; this
            // branch schedules no further repaint.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // 启动周围的指示框的关键点，从框架的一角开始
            // And beginning pointers of framing rect
            {
                int middle = frame.height() / 2 + frame.top;
                // Each corner is two bars, 10 px thick and cornerLength long, one horizontal and
                // one vertical, meeting at the corner point of the shifted frame.
                paint.setColor(Color.GREEN);
                // 扫描框的左上角
                canvas.drawRect(frame.left, top, frame.left + cornerLength, top + 10, paint);
                canvas.drawRect(frame.left, top, frame.left + 10, top + cornerLength, paint);
                // 扫描框右上角
                canvas.drawRect(frame.right - cornerLength, top, frame.right, top + 10, paint);
                canvas.drawRect(frame.right - 10, top, frame.right, top + cornerLength, paint);

                // 扫描框的左下角
                canvas.drawRect(frame.left, bottom - 10, frame.left + cornerLength, bottom, paint);
                canvas.drawRect(frame.left, bottom - cornerLength, frame.left + 10, bottom, paint);
                // 扫描框右下角
                canvas.drawRect(frame.right - cornerLength, bottom - 10, frame.right, bottom, paint);
                canvas.drawRect(frame.right - 10, bottom - cornerLength, frame.right, bottom, paint);

                // The line moves down 5 px per draw; the first draw starts it at top, and on
                // reaching bottom it wraps to top. E.g. with top 260 and bottom 660 it is drawn at
                // 260, 265, ... 655, then 660 resets to 260.
                scannerLinePosition += 5;
                if (firstDraw) {
                    scannerLinePosition = top;
                    firstDraw = false;
                }
                if (scannerLinePosition >= bottom) {
                    scannerLinePosition = top;
                }

                // 扫描线
                canvas.drawRect(frame.left + 2, scannerLinePosition - 1, frame.right - 1, scannerLinePosition + 1, paint);

            }

            // Ratios from preview-frame coordinates to on-screen frame coordinates; e.g. a 400 px
            // frame over a 200 px preview frame gives 2.0.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            // Local copies let the fields be replaced below while these lists are still being
            // drawn.
            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameRight = frame.right;
            // With no new points the old set is dropped; otherwise this list becomes the next
            // draw's old set and a fresh list receives new points, since addPossibleResultPoint
            // reads the field on each call.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                // Locks the same list that addPossibleResultPoint synchronizes on, so an addition
                // cannot happen during this iteration.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        // Axes are swapped: the point's scaled Y is measured leftwards from the
                        // frame's right edge and its scaled X downwards from the shifted top; e.g.
                        // point (10, 20) with both scales 2 lands at (right - 40, top + 20).
                        canvas.drawCircle(frameRight - (int) (point.getY() * scaleY), (int) (point.getX() * scaleX) + top, 2.0f,
                                paint);
                    }
                }
            }
            // Points from the previous draw are drawn again with a smaller radius, then dropped on
            // the draw after that.
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frameRight - (int) (point.getY() * scaleY), (int) (point.getX() * scaleX) + top, 1.0f,
                                paint);

                    }
                }
            }
            // Request another update after a short delay, repainting only the
            // scanning frame area rather than the entire viewfinder mask.
            postInvalidateDelayed(10L, frame.left - 2, top - 2, frame.right + 2, bottom + 2);
        }
    }

    /**
     * The field is cleared before recycling so onDraw returns to the scanning branch, and
     * invalidate restarts the repaint loop that the result branch does not schedule.
     */
    public void clearResultBitmap() {
        Bitmap resultBitmap = this.resultBitmap;
        this.resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        invalidate();
    }

    /**
     * The point goes into whichever list onDraw last installed. Past 20 entries all but the newest
     * 10 are dropped; e.g. at 21 points, subList(0, 11).clear() leaves the last 10.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > 20) {
                // trim the oldest points when too many have accumulated
                points.subList(0, size - 10).clear();
            }
        }
    }

}
