/*
 * Adapts a DeleteCallback to DialogUtils.ConfirmCallback, so confirming runs it and cancelling
 * does nothing.
 */
package cn.bradalin.tmred.dialog;

final class ForwardingConfirmCallback implements DialogUtils.ConfirmCallback {
	final FeedActionDialogs.DeleteCallback callback;

	ForwardingConfirmCallback(FeedActionDialogs.DeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onConfirm() {
		callback.invoke();
	}

	@Override
	public void onCancel() {
	}
}
