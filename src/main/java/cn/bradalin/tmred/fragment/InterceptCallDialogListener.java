/*
 * Confirm-dialog callback for the call-interception screen: confirming toggles the fragment's call
 * filter, and cancelling leaves it as it is.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dialog.DialogUtils;

class InterceptCallDialogListener implements DialogUtils.ConfirmCallback {

	private final InterceptCallFragment callFragment;

	InterceptCallDialogListener(InterceptCallFragment fragment) {
		this.callFragment = fragment;
	}

	@Override
	public void onConfirm() {
		callFragment.toggleFilter();
	}

	@Override
	public void onCancel() {
		// no-op
	}
}
