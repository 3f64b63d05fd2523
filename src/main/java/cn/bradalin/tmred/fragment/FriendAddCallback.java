/*
 * On a successful add-friend call, shows a success toast, marks the TMFriendBean as a friend,
 * hides the progress indicator and closes FriendFragment. On failure it only hides progress.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.UiHelper;

class FriendAddCallback implements ResultCallback {

	final FriendFragment fragment;
	final TMFriendBean bean;
	
	FriendAddCallback(FriendFragment fragment, TMFriendBean bean) {
		this.fragment = fragment;
		this.bean = bean;
	}
	
	@Override
	public void onSuccess(Object... result) {
		UiHelper.showSuccessToast("已成功加为好友");
		// The flag is set on the bean object itself, so any list still holding that object sees
		// is_friend = 1.
		bean.is_friend = 1;
		fragment.hideProgress();
		fragment.closeFragment();
	}

	@Override
	public void onFailure(Object... result) {
		fragment.hideProgress();
	}

}
