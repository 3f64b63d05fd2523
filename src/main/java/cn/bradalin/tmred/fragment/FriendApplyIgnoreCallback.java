package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dialog.DialogUtils;

/**
 * Confirmation callback for the ignore dialog. On confirm it passes the chosen bean and its list
 * position to the fragment's handleApply; cancel does nothing.
 */
class FriendApplyIgnoreCallback implements DialogUtils.ConfirmCallback {

	final FriendApplyItemLongClickListener owner;
	final TMFriendBean bean;
	final int position;
	
	FriendApplyIgnoreCallback(FriendApplyItemLongClickListener owner, TMFriendBean bean, int position) {
		this.owner = owner;
		this.bean = bean;
		this.position = position;
	}

	@Override
	public void onConfirm() {
		// Reaches the fragment through the long-click listener that created this callback.
		owner.fragment.handleApply(bean, position);
	}

	@Override
	public void onCancel() {
	}

}
