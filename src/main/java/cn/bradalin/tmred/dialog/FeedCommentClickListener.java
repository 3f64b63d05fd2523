/*
 * Click handler for the popup's comment entry: runs the comment callback, then dismisses the feed
 * popup that holds the entry.
 */
package cn.bradalin.tmred.dialog;

import android.view.View;

final class FeedCommentClickListener implements android.view.View.OnClickListener {
	final FeedActionDialogs.ConfirmCallback callback;
	final FeedPopupWindow popup;

	FeedCommentClickListener(FeedActionDialogs.ConfirmCallback callback, FeedPopupWindow popup) {
		this.callback = callback;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		callback.invoke();
		popup.dismiss();
	}
}
