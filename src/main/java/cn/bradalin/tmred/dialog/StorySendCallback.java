/*
 * Confirm callback for the story-send warning dialog: confirming uploads the story for the
 * captured user through StorySendDialog.sendStoryNow, and cancelling does nothing.
 */
package cn.bradalin.tmred.dialog;

import android.content.Context;

import cn.bradalin.tmred.bean.TrackBean;

final class StorySendCallback implements DialogUtils.ConfirmCallback {
	final Context context;
	final TrackBean bean;
	final String userId;

	StorySendCallback(Context context, TrackBean bean, String userId) {
		this.context = context;
		this.bean = bean;
		this.userId = userId;
	}

	@Override
	public void onConfirm() {
		StorySendDialog.sendStoryNow(context, bean, userId);
	}

	@Override
	public void onCancel() {
	}
}
