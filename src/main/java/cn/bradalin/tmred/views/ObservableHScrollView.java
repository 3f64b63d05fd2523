/*
 * Forwards each scroll position change of a HorizontalScrollView to one optional
 * OnHScrollListener, passing the new and previous offsets.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHScrollView extends HorizontalScrollView {

	private OnHScrollListener scrollListener = null;

	public ObservableHScrollView(Context context) {
		super(context);
	}

	public ObservableHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableHScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(OnHScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling proceeds and nothing is reported.
		if (scrollListener != null) {
			scrollListener.onScroll(this, l, t, oldl, oldt);
		}
	}

}
