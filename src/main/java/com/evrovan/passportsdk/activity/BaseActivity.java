/*
 * Base class that wraps each screen's layout in a shared frame. Both setContentView forms install
 * "passport_activity_base" and place the screen's own layout or view in its content container. The
 * title bar and loading view come from the frame, while findViewById still reaches the screen's
 * own views. Title helpers look their views up on each call, and showMessage, showError and
 * showToast all show the same short toast.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.passportsdk.util.ResourceUtil;

/**
 * Base of the passport SDK's screens: a title bar (left icon, title, right text) over the
 * screen's own layout, with a loading view. Its views are found by name (ResourceUtil), as the
 * SDK's screens find theirs.
 */
public class BaseActivity extends Activity {

	private FrameLayout contentLayout;

	@Override
	public void setContentView(int layoutResID) {
		// The base layout goes in first; the screen's layout is then inflated into the content
		// frame.
		super.setContentView(ResourceUtil.getLayoutId(this, "passport_activity_base"));
		contentLayout = super.findViewById(ResourceUtil.getId(this, "passport_activity_base_content"));
		// Passing true attaches the inflated layout under contentLayout, so its layout parameters
		// come from that frame.
		LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(ResourceUtil.getLayoutId(this, "passport_activity_base"));
		contentLayout = super.findViewById(ResourceUtil.getId(this, "passport_activity_base_content"));
		// A view given directly fills the content frame in both directions.
		contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTitleText(String title) {
		((TextView) findViewById(ResourceUtil.getId(this, "passport_activity_base_title_tv"))).setText(title);
	}

	public ImageView getTitleLeftView() {
		// Before setContentView this lookup finds nothing, so the title setters must run after it.
		return findViewById(ResourceUtil.getId(this, "passport_activity_base_title_left_iv"));
	}

	public TextView getTitleRightView() {
		return findViewById(ResourceUtil.getId(this, "passport_activity_base_title_right_tv"));
	}

	public void setTitleLeftIcon(int resId, View.OnClickListener listener) {
		ImageView left = getTitleLeftView();
		left.setImageResource(resId);
		left.setOnClickListener(listener);
		left.setVisibility(View.VISIBLE);
	}

	public void setLeftImage(int resId, View.OnClickListener listener) {
		setTitleLeftIcon(resId, listener);
	}

	public void setTitleRight(String text, View.OnClickListener listener) {
		TextView right = getTitleRightView();
		right.setText(text);
		right.setOnClickListener(listener);
		right.setVisibility(View.VISIBLE);
	}

	/** The right title text with an icon beside it. */
	public void setTitleRight(String text, int iconResId, View.OnClickListener listener) {
		setTitleRight(text, listener);
		// The icon is drawn at the left of the text with no other drawables, replacing any set
		// before.
		getTitleRightView().setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
	}

	public void showMessage(String message) {
		showError(message);
	}

	public void showLoading() {
		View loading = findViewById(ResourceUtil.getId(this, "passport_view_loading"));
		// The null check makes this a no-op on screens whose layout has no loading view.
		if (loading != null) loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		View loading = findViewById(ResourceUtil.getId(this, "passport_view_loading"));
		if (loading != null) loading.setVisibility(View.GONE);
	}

	public void showError(String message) {
		// A short toast on this activity, with the message shown as given.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String message) {
		showError(message);
	}
}
