/*
 * Callback for the confirmation dialog that removes one friend. Confirming deletes that friend
 * through the friend list fragment, but only when a network is available; otherwise only a
 * network-failure toast appears. Cancelling does nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.UiHelper;

class FriendDeleteDialogListener implements DialogUtils.ConfirmCallback {

	private final FriendListFragment friendListFragment;
	private final TMFriendBean friendBean;

	FriendDeleteDialogListener(FriendListFragment fragment, TMFriendBean bean) {
		this.friendListFragment = fragment;
		this.friendBean = bean;
	}

	@Override
	public void onConfirm() {
		if (NetworkUtils.isNetworkAvailable()) {
			friendListFragment.deleteFriend(friendBean);
		} else {
			UiHelper.showToastRes(R.string.netfail);
		}
	}

	@Override
	public void onCancel() {
		// no-op
	}
}
