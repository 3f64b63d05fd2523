/*
 * Click handler for the popup's share entry: invokes the share callback, then dismisses the feed
 * popup it belongs to.
 */
package cn.bradalin.tmred.dialog;

import android.view.View;

final class FeedShareClickListener implements
			android.view.View.OnClickListener {

	final FeedActionDialogs.ItemCallback callback;
	final FeedPopupWindow popup;

	FeedShareClickListener(FeedActionDialogs.ItemCallback sharecallback, FeedPopupWindow popup) {
		this.callback = sharecallback;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		callback.invoke();
		popup.dismiss();
	}
}
