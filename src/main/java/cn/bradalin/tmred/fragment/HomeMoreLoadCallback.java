/*
 * Redraws the more-functions fragment after a load, whether the load succeeded or not. Only on
 * success does it also pass the device's user_id to onTokenUpdated.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class HomeMoreLoadCallback implements ResultCallback {

	private final HomeMoreFuncitonFragment moreFragment;

	HomeMoreLoadCallback(HomeMoreFuncitonFragment fragment) {
		this.moreFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		moreFragment.refreshView();
		moreFragment.onTokenUpdated(moreFragment.device.user_id);
	}

	@Override
	public void onFailure(Object ... args) {
		moreFragment.refreshView();
	}
}
