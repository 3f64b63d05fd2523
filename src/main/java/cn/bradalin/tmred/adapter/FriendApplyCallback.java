/*
 * Handles the result of a friend apply request. On success it marks the friend as added and
 * refreshes the owning adapter; failures leave the row unchanged.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.dataManager.ResultCallback;

class FriendApplyCallback implements ResultCallback {
	final FriendApplyClickListener parent;

	FriendApplyCallback(FriendApplyClickListener friendapplyclicklistener) {
		parent = friendapplyclicklistener;
	}

	@Override
	public void onFailure(Object... objects) {
		
	}

	@Override
	public void onSuccess(Object... objects) {
		// Setting is_friend to 1 makes the next getView hide the apply button and show the
		// "already added" label.
		parent.friend.is_friend = 1;
		parent.adapter.notifyDataSetChanged();
	}
}
