/*
 * Bridges a DialogUtils confirm dialog to LocalTrackDownloadClickListener: confirming calls that
 * listener's downloadTrack, and cancelling does nothing.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.dialog.DialogUtils;

class DownloadConfirmCallbackAdapter implements DialogUtils.ConfirmCallback {
	
	DownloadConfirmCallbackAdapter(LocalTrackDownloadClickListener parent) {
		this.parent = parent;
	}

	final LocalTrackDownloadClickListener parent;

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm() {
		parent.downloadTrack();
	}

}
