/*
 * On a successful load, replaces the fragment's friend list with the returned beans, sorts it by
 * pinyin and redraws the list view. A failure leaves the old list on screen.
 */
package cn.bradalin.tmred.fragment;

import java.util.ArrayList;
import java.util.List;

import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class FriendListLoadCallback implements ResultCallback {

	private final FriendListFragment friendListFragment;

	FriendListLoadCallback(FriendListFragment fragment) {
		this.friendListFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		// The existing list object is reused when present; clearing it first keeps entries from an
		// earlier load from being duplicated.
		if (friendListFragment.friendList == null) {
			friendListFragment.friendList = new ArrayList<TMFriendBean>();
		} else {
			friendListFragment.friendList.clear();
		}
		List<TMFriendBean> beans = (List<TMFriendBean>) args[0];
		// A null result leaves the list empty instead of failing.
		if (beans != null) {
			friendListFragment.friendList.addAll(beans);
		}
		friendListFragment.sortByPinyin();
		friendListFragment.refreshListView();
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
