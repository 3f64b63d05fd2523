/*
 * Horizontal scroll view that takes over a touch only for mostly horizontal drags and reports each
 * scroll change to an optional OnScrollChangedListener. Fading edges are turned off in every
 * constructor.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class PictureHScrollView extends HorizontalScrollView {


    private OnScrollChangedListener scrollListener;

    private GestureDetector gestureDetector = new GestureDetector(new HorizontalScrollDetector());

    public PictureHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);
    }

    public PictureHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    public PictureHScrollView(Context context) {
        super(context);
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both tests must pass for an intercept. Because && short-circuits, the detector receives
        // an event only after the base class has already returned true.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(PictureHScrollView scrollView, int x, int y, int oldX, int oldY);
    }
    /**
     * Classifies each scroll step by its larger component.
     */
    class HorizontalScrollDetector extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A step of distanceX -12 and distanceY 5 counts as horizontal; equal magnitudes do
            // not.
            return Math.abs(distanceX) > Math.abs(distanceY)? true: false;
        }
    }
}
