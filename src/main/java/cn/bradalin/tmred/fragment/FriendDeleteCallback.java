/*
 * Confirmation callback that, on confirm, deletes the fragment's current friend through
 * deleteFriend. Cancel does nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dialog.DialogUtils;

class FriendDeleteCallback implements DialogUtils.ConfirmCallback {

	final FriendFragment fragment;
	
	FriendDeleteCallback(FriendFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm() {
		fragment.deleteFriend(fragment.friend);
	}

	@Override
	public void onCancel() {
		
	}

}
