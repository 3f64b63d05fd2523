/*
 * Drives pan, pinch zoom and repeated-tap zoom for a TouchImageView from raw touch events, reading
 * and writing the view's matrix, scale and touch state directly. Each event goes first to the
 * view's detectors, then is handled by action, and the updated matrix is applied to the view at
 * the end.
 */
package cn.bradalin.tmred.views;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class ImageTouchListener implements android.view.View.OnTouchListener {
    final TouchImageView view;

    ImageTouchListener(TouchImageView touchimageview) {
        view = touchimageview;
    }

    @Override
    public boolean onTouch(View touched, MotionEvent motionevent) {
        // The gesture detector sees each event before this handler changes anything, so its tap
        // callbacks fire in every mode.
        view.gestureDetector.onTouchEvent(motionevent);
        MultiTouchSnapshot snapshot = MultiTouchSnapshot.wrap(motionevent);
        // When a scale detector is set it handles zooming and the manual pinch branch under move
        // is skipped, so the two never run together.
        if (view.scaleDetector != null)
            ((ScaleGestureDetector) view.scaleDetector).onTouchEvent(motionevent);
        view.refreshMatrixValues();
        PointF point = new PointF(snapshot.getEventX(), snapshot.getEventY());
        // Masking with 0xff drops the pointer index bits, leaving the standard codes: 0 down, 1
        // up, 2 move, 5 pointer down, 6 pointer up.
        switch (snapshot.getAction() & 0xff) {
            case 0: // first finger down
                view.isTouchUp = false;
                view.savedMatrix.set(view.matrix);
                view.lastPoint.set(snapshot.getEventX(), snapshot.getEventY());
                view.startPoint.set(view.lastPoint);
                // Mode 1 marks a one-finger pan, 2 a pinch and 0 idle.
                view.mode = 1;
                break;
            case 1: // last finger up
            {
                view.isTouchUp = true;
                view.mode = 0;
                // A release within 10 px of the press point on both axes counts as a tap; a 15 px
                // drag does not.
                int dx = (int) Math.abs(snapshot.getEventX() - view.startPoint.x);
                int dy = (int) Math.abs(snapshot.getEventY() - view.startPoint.y);
                if (dx < 10 && dy < 10) {
                    long now = System.currentTimeMillis();
                    // a second tap within 600 ms toggles between max and min scale
                    if (now - view.lastTapTime <= 600L) {
                        // Only an exact scale of 1.0 zooms in, about the tap point, to maxScale;
                        // any other scale goes back to minScale about the view center. With
                        // maxScale 3 the step is 3 / 1 = 3.
                        if (view.currentScale == 1.0F) {
                            float scale = view.maxScale / view.currentScale;
                            view.matrix.postScale(scale, scale, view.startPoint.x, view.startPoint.y);
                            view.currentScale = view.maxScale;
                        } else {
                            view.matrix.postScale(view.minScale / view.currentScale, view.minScale / view.currentScale, view.viewWidth / 2.0F, view.viewHeight / 2.0F);
                            view.currentScale = view.minScale;
                        }
                        view.updateBounds();
                        view.moveBy(0.0F, 0.0F);
                        // Clearing the tap time keeps a third quick tap from pairing with the
                        // second.
                        view.lastTapTime = 0L;
                    } else {
                        view.lastTapTime = now;
                    }
                    if (view.currentScale == view.minScale)
                        view.centerImage();
                }
                break;
            }
            case 2: // move
                view.isTouchUp = false;
                if (view.mode == 1) {
                    float dx = point.x - view.lastPoint.x;
                    float dy = point.y - view.lastPoint.y;
                    long now = System.currentTimeMillis();
                    // Velocity is pixels per millisecond scaled by 0.9: a 20 px move 10 ms after
                    // the last one gives 1.8.
                    view.velocity = (float) view.distance(point, view.lastPoint) / (now - view.lastMoveTime) * 0.9F;
                    view.lastMoveTime = now;
                    view.moveBy(dx, dy);
                    view.lastDelta.set(dx, dy);
                    view.lastPoint.set(point.x, point.y);
                    break;
                }
                if (view.scaleDetector == null && view.mode == 2) {
                    float newDistance = view.spacing(snapshot);
                    // Distance changes under 10 px are treated as jitter and over 50 px as jumps;
                    // neither zooms, and a jump becomes the new baseline.
                    if (motionevent.getPointerCount() >= 2 && !(10F > Math.abs(view.oldDistance - newDistance)) && !(Math.abs(view.oldDistance - newDistance) > 50F)) {
                        // The step is the spacing ratio, clamped so currentScale stays within min
                        // and max: from 2.0 with spacing 200 going to 230 the raw step is 1.15,
                        // and with maxScale 2.2 it is cut to 2.2 / 2.0 = 1.1.
                        float scale = newDistance / view.oldDistance;
                        view.oldDistance = newDistance;
                        float previousScale = view.currentScale;
                        view.currentScale *= scale;
                        if (view.currentScale > view.maxScale) {
                            view.currentScale = view.maxScale;
                            scale = view.maxScale / previousScale;
                        } else if (view.currentScale < view.minScale) {
                            view.currentScale = view.minScale;
                            scale = view.minScale / previousScale;
                        }
                        view.updateBounds();
                        // If the scaled image overflows the view on both axes it zooms about the
                        // finger midpoint, and when shrinking the translation is pulled back so
                        // transX stays between -overflowX and 0, likewise for Y; otherwise it
                        // zooms about the view center.
                        if (!(view.imageWidth * view.currentScale <= view.viewWidth) && !(view.imageHeight * view.currentScale <= view.viewHeight)) {
                            PointF midPoint = view.getMidPoint(snapshot);
                            view.matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            view.refreshMatrixValues();
                            if (scale < 1.0F) {
                                if (view.transX < -view.overflowX)
                                    view.matrix.postTranslate(-(view.transX + view.overflowX), 0.0F);
                                else
                                if (view.transX > 0.0F)
                                    view.matrix.postTranslate(-view.transX, 0.0F);
                                if (view.transY < -view.overflowY)
                                    view.matrix.postTranslate(0.0F, -(view.transY + view.overflowY));
                                else
                                if (view.transY > 0.0F)
                                    view.matrix.postTranslate(0.0F, -view.transY);
                            }
                        } else {
                            view.matrix.postScale(scale, scale, view.viewWidth / 2.0F, view.viewHeight / 2.0F);
                            if (scale < 1.0F) {
                                view.refreshMatrixValues();
                                if (scale < 1.0F)
                                    view.centerImage();
                            }
                        }
                        view.onZoomed();
                    } else if (Math.abs(view.oldDistance - newDistance) > 50F) {
                        view.oldDistance = newDistance;
                    }
                }
                break;
            case 5: // another finger down
                view.oldDistance = view.spacing(snapshot);
                // Fingers closer than 10 px do not start a pinch and leave the mode as it was.
                if (view.oldDistance > 10F) {
                    view.savedMatrix.set(view.matrix);
                    view.setMidPoint(view.mid, snapshot);
                    view.mode = 2;
                }
                break;
            case 6: // a finger up while others stay down
                // Mode 0 stops the remaining finger from panning until a new first touch sets mode
                // 1 again.
                view.mode = 0;
                view.velocity = 0.0F;
                view.savedMatrix.set(view.matrix);
                view.oldDistance = view.spacing(snapshot);
                break;
            default:
                break;
        }
        view.setImageMatrix(view.matrix);
        view.invalidate();
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
