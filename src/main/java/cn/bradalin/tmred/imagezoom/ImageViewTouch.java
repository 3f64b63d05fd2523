/*
 * Both constructors replace the inherited gestureDetector with one that reports to TapListener, so
 * taps on the picture reach whichever listener a setter stored. A confirmed single tap calls
 * onImageBack, whose default forwards to onClose, so an implementation that overrides only onClose
 * still reacts.
 */
package cn.bradalin.tmred.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The zoomable picture of the image viewers. A single tap goes back: to the listener set with
 * {@link #setImageTouchListener} or given with {@link #setSelectButton}, unless the view has a
 * click listener of its own.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    /** What the viewer does when the picture is tapped. */
    public interface ImageTouchListener {
        /**
         * Empty by default, so a listener that overrides neither method makes taps do nothing.
         */
        default void onClose() {
        }

        default void onImageBack() {
            onClose();
        }
    }

    /**
     * Null until a setter runs, and taps do nothing until then; setImageTouchListener and
     * setSelectButton write this same field, so the later call wins.
     */
    private ImageTouchListener touchListener;
    private int displayMode;
    private int mediaType;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    public void setImageTouchListener(ImageTouchListener listener) {
        touchListener = listener;
    }

    /** The viewer's mode (which bars and buttons it shows) and the item's media type. */
    public void setDisplayMode(int displayMode, int mediaType) {
        this.displayMode = displayMode;
        this.mediaType = mediaType;
    }

    /**
     * The viewer that hears taps. Its select button and title bar stay the viewer's to show or
     * hide.
     */
    public void setSelectButton(ImageTouchListener listener, ImageView selectButton, View titleBar) {
        this.touchListener = listener;
    }

    /** Double taps zoom through the touch listener; a confirmed single tap goes back. */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        /**
         * Fires only after GestureDetector has ruled out a second tap, so a double tap never also
         * goes back.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A click listener, where the page has one, already answers the tap.
            if (touchListener != null && !hasOnClickListeners()) {
                touchListener.onImageBack();
            }
            // True marks the tap as consumed even when no listener ran.
            return true;
        }
    }
}
