/*
 * Uses one Matrix as the only record of where the picture sits. fitToFrame() rebuilds it from the
 * frame and the picture size. Pinches and drags post changes onto it, and keepFrameCovered() then
 * shifts it back. clip() inverts it to map the frame back onto bitmap pixels. Any change of size,
 * padding or bitmap resets the zoom and position.
 */
package cn.bradalin.tmred.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the crop frame: it always covers the frame, can be pinched between its
 * covering size and four times that, and dragged. {@link #clip(int)} cuts out what the frame
 * shows. The frame is the view's width less the padding on each side, square and centred.
 */
public class ClipZoomImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    /**
     * Scale at which the picture exactly covers the frame; pinching keeps the scale between this
     * and MAX_ZOOM times this.
     */
    private float minScale;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Example: minScale 0.5, current 1.8 and factor 1.25 give 2.25, clamped to 2.0, so
                // the factor applied is 2.0 / 1.8, about 1.11.
                float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, current * factor));
                factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling around the fingers' focus can leave a gap at an edge of the frame, which
                // this call closes.
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
        fitToFrame();
    }

    /** Height of the frame for a frame of the given width. */
    protected int frameHeight(int frameWidth) {
        // Overriding this changes the frame's shape; fitToFrame() centres the resulting frame
        // vertically.
        return frameWidth;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToFrame();
    }

    /** Scales the picture to just cover the frame and centres it on the frame. */
    private void fitToFrame() {
        Drawable drawable = getDrawable();
        // Skipped until the view has been laid out and holds a drawable with a known size.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        int frameWidth = getWidth() - horizontalPadding * 2;
        int frameHeight = frameHeight(frameWidth);
        float top = (getHeight() - frameHeight) / 2f;
        frame.set(horizontalPadding, top, horizontalPadding + frameWidth, top + frameHeight);
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger of the two ratios makes the picture cover the frame on both axes. For
        // example, a 600x600 frame and a 1200x800 picture give max(0.5, 0.75) = 0.75, so the
        // picture becomes 900x600.
        minScale = Math.max(frame.width() / dw, frame.height() / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centres the scaled picture on the frame; in the example above it overhangs by 150 on
        // each side horizontally.
        matrix.postTranslate(frame.centerX() - dw * minScale / 2f, frame.centerY() - dh * minScale / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are ever posted, so MSCALE_X is the scale on both
        // axes.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        // Only one side per axis needs fixing: the scale never drops below minScale, so the
        // picture is at least as large as the frame and moving one edge inward cannot expose the
        // other.
        if (image.left > frame.left) {
            dx = frame.left - image.left;
        } else if (image.right < frame.right) {
            dx = frame.right - image.right;
        }
        if (image.top > frame.top) {
            dy = frame.top - image.top;
        } else if (image.bottom < frame.bottom) {
            dy = frame.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed first, so isInProgress() below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the drag, and only a new ACTION_DOWN restarts it, so
                // lifting one finger after a pinch does not pan. The default branch also ends the
                // drag on up, cancel and pointer-up events.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * The part of the picture inside the frame, in the picture's own pixels, enlarged by
     * {@code ratio} (the sample size it was decoded with) back to the source's scale.
     */
    public Bitmap clip(int ratio) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF region = new RectF(frame);
        // Mapped through the inverse matrix, the frame becomes a rectangle in the drawable's
        // coordinates.
        inverse.mapRect(region);
        int x = Math.max(0, Math.round(region.left));
        int y = Math.max(0, Math.round(region.top));
        // Clamped to the bitmap, so rounding at an edge cannot reach past it. For example, x =
        // 1000 on a 1280-wide bitmap allows at most 280 pixels.
        int width = Math.min(bitmap.getWidth() - x, Math.round(region.width()));
        int height = Math.min(bitmap.getHeight() - y, Math.round(region.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
        if (ratio > 1) {
            // Example: a 300x300 crop with ratio 2 becomes 600x600.
            cropped = Bitmap.createScaledBitmap(cropped, width * ratio, height * ratio, true);
        }
        return cropped;
    }
}
