package cn.bradalin.tmred.dialog;

import android.view.View;

final class FeedCommentClickListener implements android.view.View.OnClickListener {
	final FeedActionDialogs.CommentCallback callback;
	final FeedPopupWindow popup;

	FeedCommentClickListener(FeedActionDialogs.CommentCallback callback, FeedPopupWindow popup) {
		this.callback = callback;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		callback.invoke();
		popup.dismiss();
	}
}
