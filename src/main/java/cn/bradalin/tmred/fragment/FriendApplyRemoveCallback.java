/*
 * After a successful call, drops the entry at the stored position from applies and refreshes the
 * adapter. Failures leave the list unchanged.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class FriendApplyRemoveCallback implements ResultCallback {

	final FriendApplyFragment fragment;
	final int position;
	
	FriendApplyRemoveCallback(FriendApplyFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	
	@Override
	public void onSuccess(Object... result) {
		// position is captured when the request starts, so it must still index the same entry when
		// the result arrives.
		fragment.applies.remove(position);
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object... result) {
	}

}
