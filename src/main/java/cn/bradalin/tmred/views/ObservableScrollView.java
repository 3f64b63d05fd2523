/*
 * Forwards each scroll position change of a ScrollView to one optional ScrollListener, after the
 * base class has handled it.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private ScrollListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(this, l, t, oldl, oldt);
		}
	}

	/**
	 * Called with the new offsets x and y and the previous ones, once per change that
	 * onScrollChanged sees.
	 */
	public interface ScrollListener {
		public void onScrolled(ObservableScrollView scrollView, int x, int y,
				int oldx, int oldy);
	}

}
