/*
 * Lets a ViewPager and the zoomable image on its current page share horizontal drags, and reports
 * short taps as image clicks. onTouchEvent and onInterceptTouchEvent run the same steps. On UP, a
 * press that moved at most 5 pixels on each axis from its DOWN point fires the click listener. On
 * DOWN, the point is stored. Each event then reaches the pager only if the image is not zoomed, or
 * if the image sits at the edge that matches the drag direction.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.bradalin.tmred.views.TouchImageView;

public class GalleryViewPager extends ViewPager{
	protected OnImageClickListener imageClickListener ;
	/**
	 * Assigned by ImagePagerAdapter.setPrimaryItem and read on every touch event to decide whether
	 * the pager may move.
	 */
	public TouchImageView currentImageView;
	/**
	 * Origin of the drag deltas. It is set only on DOWN, so each delta is measured from where the
	 * press began.
	 */
	PointF lastTouchPoint;
	/**
	 * Press origin used only for tap detection, kept apart from lastTouchPoint.
	 */
	private float downX;
	private float downY;
	public GalleryViewPager(Context context) {
		super(context);
	}
	public GalleryViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	@TargetApi(5)
	private float[] getTouchDelta(MotionEvent ev){
		float [] result = null ;
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		
		switch (action) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF last = new PointF(ev.getX(0), ev.getY(0));
			result = new float[] { last.x - lastTouchPoint.x, last.y - lastTouchPoint.y} ;
			break ;
		case MotionEvent.ACTION_DOWN: 
			lastTouchPoint = new PointF(ev.getX(0), ev.getY(0));
		default: 
			break;
		}
		return result ;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false ;
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			float dx = ev.getX();
			float dy = ev.getY();
			if (isTapWithinSlop(downX, dx, downY, dy)) {
				if (imageClickListener != null) {
					imageClickListener.onImageClick(currentImageView,getCurrentItem());
				}
			}else {
				super.onTouchEvent(ev);
			}
		}
		if ( (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		float [] deltas = getTouchDelta(ev);
		if(currentImageView.isNotZoomed()){
			result = super.onTouchEvent(ev);
		}else {
			// While the image is zoomed, a leftward drag (dx<0) reaches the pager only once the
			// image is scrolled to its right edge, and a rightward drag only at its left edge.
			// Panning inside a zoomed image therefore never turns the page.
			if(deltas!=null && currentImageView.atRightEdge && deltas[0] < 0){
				result = super.onTouchEvent(ev);
			}else if(deltas!=null && currentImageView.atLeftEdge && deltas[0] > 0){
				result = super.onTouchEvent(ev);
			}else if(deltas==null){
				if(currentImageView.atLeftEdge||currentImageView.atRightEdge){
					result = super.onTouchEvent(ev);
				}
			}
		}
		
		return result;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false ;
		if((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			float dx = ev.getX();
			float dy = ev.getY();
			if (isTapWithinSlop(downX, dx, downY, dy)) {
				if (imageClickListener != null) {
					imageClickListener.onImageClick(currentImageView,getCurrentItem());
				}
			}else {
				super.onInterceptTouchEvent(ev);
			}
		}

		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		float [] deltas = getTouchDelta(ev);
		if(currentImageView.isNotZoomed()){
			result = super.onInterceptTouchEvent(ev);
		}else {
			if(deltas!=null && currentImageView.atRightEdge && deltas[0] < 0){
				result = super.onInterceptTouchEvent(ev);
			}else if(deltas!=null && currentImageView.atLeftEdge && deltas[0] > 0){
				result = super.onInterceptTouchEvent(ev);
			}else if(deltas ==null){
				if(currentImageView.atLeftEdge||currentImageView.atRightEdge){
					result = super.onInterceptTouchEvent(ev);
				}
			}
		}

		return result;
	}
	 /**
	  * A tap means neither axis moved more than 5 pixels. For example, (100,100) to (104,96) is a
	  * tap, while (100,100) to (106,100) is not. Note that the argument order is x0, x1, y0, y1.
	  */
	 private boolean isTapWithinSlop(float x0, float x1, float y0, float y1) {
        float dx = Math.abs(x0 - x1);
        float dy = Math.abs(y0 - y1);
        if (dx > 5 || dy > 5) {
            return false;
        }
        return true;
    }
	public interface OnImageClickListener {
		public void onImageClick(View view,int imagePosition);
	}



}
