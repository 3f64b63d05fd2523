/*
 * Click handler for the popup's report entry: runs the report callback, then dismisses the feed
 * popup.
 */
package cn.bradalin.tmred.dialog;

import android.view.View;

final class FeedReportClickListener implements
		android.view.View.OnClickListener {
	final FeedActionDialogs.ActionCallback callback;
	final FeedPopupWindow popup;

	FeedReportClickListener(FeedActionDialogs.ActionCallback reportcallback, FeedPopupWindow popup) {
		this.callback = reportcallback;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		callback.invoke();
		popup.dismiss();
	}
}
