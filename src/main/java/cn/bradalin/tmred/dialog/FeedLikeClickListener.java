/*
 * Click handler for the popup's like entry: calls the like callback, swaps the like icon, and
 * closes the popup after a short delay.
 */
package cn.bradalin.tmred.dialog;

import android.view.View;

import cn.bradalin.tmred.R;

final class FeedLikeClickListener implements android.view.View.OnClickListener {
	final FeedActionDialogs.ShareCallback callback;
	final boolean islike;
	final FeedPopupWindow popup;

	FeedLikeClickListener(FeedActionDialogs.ShareCallback callback, boolean islike, FeedPopupWindow popup) {
		this.callback = callback;
		this.islike = islike;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		callback.invoke();
		// The icon is set against the state the popup opened with: a liked item now shows the
		// plain icon, and an unliked one the pressed icon.
		if (islike) {
			popup.likeImage.setImageResource(R.drawable.ic_praise);
		} else {
			popup.likeImage.setImageResource(R.drawable.ic_praise_press);
		}
		// The 300 ms delay keeps the swapped icon visible before LikeDismissRunnable closes the
		// popup; getHandler() needs likeImage attached to a window.
		popup.likeImage.getHandler().postDelayed(new LikeDismissRunnable(this), 300);
	}
}
