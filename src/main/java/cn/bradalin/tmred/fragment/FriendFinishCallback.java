/*
 * On success, finishes the activity hosting FriendFragment, closing the whole page rather than
 * only the fragment. Failures are ignored.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class FriendFinishCallback implements ResultCallback {

	final FriendFragment fragment;
	
	FriendFinishCallback(FriendFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(Object... result) {
		fragment.activity.finish();
	}

	@Override
	public void onFailure(Object... result) {
	}

}
