/*
 * Once removal succeeds, drops that friend bean from the fragment's list and tells the adapter the
 * data changed. On failure the list stays as it was.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class FriendRemoveCallback implements ResultCallback {

	private final FriendListFragment friendListFragment;
	private final TMFriendBean friendBean;

	FriendRemoveCallback(FriendListFragment fragment, TMFriendBean bean) {
		this.friendListFragment = fragment;
		this.friendBean = bean;
	}

	@Override
	public void onSuccess(Object ... args) {
		friendListFragment.friendList.remove(friendBean);
		friendListFragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
