/*
 * Click handler for the popup's delete entry. It runs the delete callback first, while the popup
 * is still showing, and only then dismisses it.
 */
package cn.bradalin.tmred.dialog;

import android.view.View;

final class FeedDeleteClickListener implements android.view.View.OnClickListener {

	final FeedActionDialogs.DeleteCallback callback;
	final FeedPopupWindow popup;

	FeedDeleteClickListener(FeedActionDialogs.DeleteCallback deletecallback, FeedPopupWindow popup) {
		this.callback = deletecallback;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {

		callback.invoke();

		popup.dismiss();

	}

}
