/*
 * On success, shows the friend's name in the fragment's nickname view and stores the bean as the
 * fragment's current friend; failure leaves both unchanged.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class FriendDetailCallback implements ResultCallback {

	private final FriendFragment friendFragment;
	private final TMFriendBean friendBean;

	FriendDetailCallback(FriendFragment fragment, TMFriendBean bean) {
		this.friendFragment = fragment;
		this.friendBean = bean;
	}

	@Override
	public void onSuccess(Object ... args) {
		friendFragment.nicknameText.setText(friendBean.name);
		friendFragment.friend = friendBean;
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
