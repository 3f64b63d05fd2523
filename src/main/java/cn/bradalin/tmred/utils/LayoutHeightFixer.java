/*
 * Listens for global layouts on the activity's first content child and sets that view's height to
 * the visible window frame, so in a full-screen window the keyboard shrinks the content instead of
 * covering it. attach must run after setContentView, otherwise the content frame has no child and
 * nothing is registered.
 */
package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen activity's content as tall as the part of the window that shows, so the
 * soft keyboard does not cover its lower part.
 */
public class LayoutHeightFixer implements ViewTreeObserver.OnGlobalLayoutListener {

	private final View content;
	private int lastHeight;

	private LayoutHeightFixer(View content) {
		this.content = content;
	}

	public static void attach(Activity activity) {
		FrameLayout frame = activity.findViewById(android.R.id.content);
		if (frame == null || frame.getChildCount() == 0) {
			return;
		}
		View content = frame.getChildAt(0);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightFixer(content));
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		content.getWindowVisibleDisplayFrame(visible);
		int height = visible.bottom - visible.top;
		// lastHeight stops repeat layouts from requesting layout again, e.g. a visible frame from
		// 60 to 1200 sets 1140 once.
		if (height > 0 && height != lastHeight) {
			lastHeight = height;
			ViewGroup.LayoutParams params = content.getLayoutParams();
			params.height = height;
			content.requestLayout();
		}
	}
}
