/*
 * Shows an image with crop boxes laid over it and keeps each box's matrix in step with the image
 * matrix whenever the view is laid out, zoomed or panned. A touch-down picks the box it hits. Move
 * events then move or resize that box and pan the image so the box's drawn rectangle stays inside
 * the view. On release the box is fitted: the view animates toward a zoom at which the box fills
 * about 60% of the view, then pans it back inside the bounds. activeBox, dragHandle and
 * lastX/lastY carry one gesture's state, so move and up events act on a box only after a down
 * event has set activeBox.
 */
package cn.bradalin.tmred.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
    /**
     * Boxes are drawn and hit-tested in list order.
     */
    ArrayList<CropBox> cropBoxes = new ArrayList<CropBox>();
    /**
     * Stays null between gestures and when a touch-down hits no box, so move and up events then
     * leave every box alone.
     */
    CropBox activeBox = null;
    /**
     * Hit code from getHit for the active box. It is passed back unchanged to handleMotion on each
     * move.
     */
    int dragHandle;
    /**
     * Touch position from the previous event, used to turn each move into a delta.
     */
    float lastX, lastY;

    public CropImageView(Context ctx, AttributeSet set) {
        super(ctx, set);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Boxes are re-synced on layout only when CropImageHelper.getCurrent() returns non-null;
        // otherwise their matrices keep their old values.
        if (CropImageHelper.getCurrent() != null) {
            for (CropBox cropBox : cropBoxes) {
                // set copies the whole image matrix rather than composing with it, so each box
                // follows the image's absolute transform.
                cropBox.matrix.set(getImageMatrix());
                cropBox.updateBounds();
                if (cropBox.focused) {
                    fitBoxToView(cropBox);
                }
            }
        }
    }

    @Override
    protected void zoomTo(float scale, float centerX, float centerY) {
        super.zoomTo(scale, centerX, centerY);
        for (CropBox cropBox : cropBoxes) {
            cropBox.matrix.set(getImageMatrix());
            cropBox.updateBounds();
        }
    }

    @Override
    protected void postTranslate(float dx, float dy) {
        super.postTranslate(dx, dy);

        for (int i = 0; i < cropBoxes.size(); i++) {
            CropBox hr = cropBoxes.get(i);
            // The pan is applied to each box as an increment, so a box matrix matches the image
            // matrix afterwards only if the two matched beforehand.
            hr.matrix.postTranslate(dx, dy);
            hr.updateBounds();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first box in list order that reports a hit wins, and later boxes are not
                // tested.
                for (int i = 0; i < cropBoxes.size(); i++) {
                    CropBox hr = cropBoxes.get(i);

                    int edge = hr.getHit(event.getX(), event.getY());

                    // 1 means no hit, 32 means the touch is inside the box
                    if (edge != 1) {
                        dragHandle = edge;
                        activeBox = hr;
                        lastX = event.getX();
                        lastY = event.getY();
                        activeBox.setMode(edge == 32 ? CropBox.Mode.Move : CropBox.Mode.Grow);
                        // This break leaves only the for loop; the break below leaves the switch.
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activeBox != null) {
                    fitBoxToView(activeBox);
                    activeBox.setMode(CropBox.Mode.None);

                }
                activeBox = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeBox != null) {
                    // Deltas are measured from the previous event, not from touch-down, which is
                    // why lastX and lastY are refreshed right after.
                    activeBox.handleMotion(dragHandle, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    keepInsideBounds(activeBox);
                }
                break;
        }

        // This second pass runs for every event, whether or not a box was hit, and recentres the
        // image.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // While the image is at scale exactly 1, every move snaps it back to centre.
                if (getScale() == 1) {
                    center(true, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
        }
        // Every event is consumed, even when no box was hit.
        return true;
    }

    /**
     * Pans the image so the box's drawRect lies within the view's left, top, right and bottom.
     * Left and top overshoots are positive and take precedence over right and bottom, which are
     * negative. Example: with left 0 and drawRect.left -30, dx is 30 and any right overshoot is
     * ignored.
     */
    private void keepInsideBounds(CropBox hr) {
        Rect r = hr.drawRect;
        int dx = Math.max(0, getLeft() - r.left);
        int dxx = Math.min(0, getRight() - r.right);
        int dy = Math.max(0, getTop() - r.top);
        int dyy = Math.min(0, getBottom() - r.bottom);

        dx = dx != 0 ? dx : dxx;
        dy = dy != 0 ? dy : dyy;

        if (dx != 0 || dy != 0) {
            panBy(dx, dy);
        }
    }

    /**
     * Example: a 1000x800 view and a 400x200 box give sx 1.5 and sy 2.4, so s is 1.5. At current
     * scale 2 the target is 3.0, and diff is (3-2)/3, about 0.33. That is above 0.1, so the zoom
     * animates over 300F. The target scale is never below 1.
     */
    private void fitBoxToView(CropBox hr) {
        Rect r = hr.drawRect;
        float boxWidth = r.width();
        float boxHeight = r.height();

        float sx = getWidth() / boxWidth * 0.6f;
        float sy = getHeight() / boxHeight * 0.6f;

        float s = Math.min(sx, sy);

        s = Math.max(1, s * getScale());

        float diff = Math.abs(s - getScale()) / s;

        if (diff > 0.1) {
            float cx = hr.cropRect.centerX();
            float cy = hr.cropRect.centerY();

            float[] coordinates = new float[]{cx, cy};
            // Treats the cropRect centre as image coordinates and maps it into view coordinates,
            // so the zoom pivots on the box's centre.
            getImageMatrix().mapPoints(coordinates);

            animateZoomTo(s, coordinates[0], coordinates[1], 300F);
        }
        // Runs at once, using drawRect as it stands when the animation starts.
        keepInsideBounds(hr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Boxes are painted after the image, so they appear on top of it.
        super.onDraw(canvas);
        for (int i = 0; i < cropBoxes.size(); i++) {
            CropBox hr = cropBoxes.get(i);
            hr.draw(canvas);
        }
    }
}
