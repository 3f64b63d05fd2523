/*
 * Lets the single child of a ScrollView be dragged past the top or bottom edge, then springs it
 * back. onLayout records the child's laid-out bounds. dispatchTouchEvent shifts the child by half
 * the finger's travel while the scroll sits at an edge, and reboundToOrigin animates it back and
 * restores those bounds. The atTop, atBottom and moved flags carry the drag state from one touch
 * event to the next.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 弹性ScrollView
 *
 */
public class ReboundScrollView extends ScrollView {

	private View contentView;
	/**
	 * Child bounds from the last layout; every shift and the rebound are measured from here.
	 */
	private Rect originalRect = new Rect();
	private float touchDownY;
	private boolean atTop = false;
	private boolean atBottom = false;
	/**
	 * Set once the child is shifted; reboundToOrigin acts only while it is true.
	 */
	private boolean moved = false;
	
	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReboundScrollView(Context context) {
		super(context);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child is tracked; with none, touches go straight to ScrollView.
		if(getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(contentView != null) {
			originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean rtn = true;
		if(contentView == null) {
			rtn = super.dispatchTouchEvent(ev);
		}
		else {
			// A touch at or past the top or bottom edge ends any drag with a rebound and is not
			// passed to ScrollView.
			if(ev.getY() >= getHeight() || ev.getY() <= 0) {
				if(moved) {
					reboundToOrigin();
				}
			}
			else {
				switch(ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						atTop = isAtTop();
						atBottom = isAtBottom();
						touchDownY = ev.getY();
						break;
					case MotionEvent.ACTION_UP:
						reboundToOrigin();
						break;
					case MotionEvent.ACTION_MOVE:
						if(atTop || atBottom) {
							// Measured from where the edge was reached; halved below, so a 100 px
							// pull moves the child 50 px.
							int moveDist = (int) (ev.getY() - touchDownY);
							//第一个条件下拉，第二个条件上拉
							if((atTop && moveDist > 0)
									|| (atBottom && moveDist < 0)
									|| (atBottom && atTop)) {
								// When the content fits inside the view both flags are true, so a
								// drag either way shifts it.
								moveDist *= 0.5f;
								contentView.layout(originalRect.left, originalRect.top + moveDist, originalRect.right, originalRect.bottom + moveDist);
								moved = true;
							}
						}
						else {
							// Away from an edge the start point follows the finger, so a later
							// pull counts only from the edge.
							touchDownY = ev.getY();
							atTop = isAtTop();
							atBottom = isAtBottom();
						}
						break;
					default:
						break;
				}
				rtn = super.dispatchTouchEvent(ev);
			}
		}
		return rtn;
	}

	/**
	 * 返回原来的位置
	 */
	private void reboundToOrigin() {
		if(moved) {
			// Starts a 300 ms translation, then lays the child back at its recorded bounds at
			// once.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
			translateAnimation.setDuration(300);
			contentView.startAnimation(translateAnimation);

			contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
			atTop = false;
			atBottom = false;
			moved = false;
		}
	}

	/**
	 * 是否在顶部，要考虑弹起位移的情况
	 */
	private boolean isAtTop() {
		// True at scroll position zero, or when the content is shorter than the visible height
		// plus the scroll offset.
		return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
	}

	/**
	 * 是否在底部
	 */
	private boolean isAtBottom() {
		// E.g. a 1000 px child in a 400 px view counts as at the bottom once scrollY reaches 600.
		return contentView.getHeight() <= getHeight() + getScrollY();
	}
}
