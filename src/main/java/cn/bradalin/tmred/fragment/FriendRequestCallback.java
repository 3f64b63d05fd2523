/*
 * After a friend request call, shows a sent toast on success and hides the progress indicator in
 * both outcomes, leaving the page open.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.UiHelper;

class FriendRequestCallback implements ResultCallback {

	final FriendFragment fragment;
	
	FriendRequestCallback(FriendFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(Object... result) {
		UiHelper.showSuccessToast("加好友请求已发送");
		fragment.hideProgress();
	}

	@Override
	public void onFailure(Object... result) {
		fragment.hideProgress();
	}

}
