/*
 * Wraps a PopupWindow around a content view. setContentView must come before createPopupWindow or
 * showAtOffset, because the window is built from that view. showAtOffset builds a new window on
 * each call, measures the content, and places the window just above the anchor.
 * setFocusableOutside works on the current window, so a window must already exist.
 */
package cn.bradalin.tmred.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.bradalin.tmred.R;

public class PopupHelper
{
	private PopupWindow popupWindow;
	private View contentView;

	public PopupHelper()
	{
	}

	public void setContentView(View contentView)
	{
		this.contentView = contentView;
	}

	public void dismiss()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	/**
	 * 在某个View上产生偏移量dx，dy
	 * 
	 * @param anchor
	 * @param dx
	 * @param dy
	 */
	public void showAtOffset(View anchor, int dx, int dy)
	{
		// Gravity 0 gives a wrap-content width; the new window replaces the one held before, and
		// dismiss only reaches this newest window.
		createPopupWindow(0);
		//添加动画  
		popupWindow.setAnimationStyle(R.style.AnimationUpPopup);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The measured height lifts the popup above the anchor: with the anchor's top at y=500,
		// content 120 pixels tall and dy=0, the window's top lands at y=380.
		int height = contentView.getMeasuredHeight();
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP,
				location[0] + dx, location[1] - height + dy);
	}

	public void setFocusableOutside(boolean canTouch)
	{

		if (canTouch)
		{
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		} else
		{
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(false);
		}

	}

	/* 0: 宽度自适应, 1: 宽度充满 */
	public void createPopupWindow(int gravity)
	{
		// A value other than 0 or 1 builds nothing and keeps the previous window, which is null
		// before the first call.
		switch (gravity)
		{
			case 0:
				popupWindow = new PopupWindow(contentView,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				break;
			case 1:
				popupWindow = new PopupWindow(contentView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				break;
		}
		// A transparent background is set together with outside touch and focus, so the popup
		// draws no frame of its own.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		setFocusableOutside(true);
	}
}
