/*
 * Loads the friend detail result into FriendFragment. A non-null TMFriendBean hides the empty
 * layout and shows the friend, while a null result or a failure shows the empty state.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class FriendInfoCallback implements ResultCallback {
	
	final FriendFragment fragment;
	
	FriendInfoCallback(FriendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(final Object... result) {
		// The field is assigned before the null check, so a null result also clears any previous
		// friend.
		fragment.friend = (TMFriendBean)result[0];
		if (fragment.friend != null) {
			fragment.emptyLayout.setVisibility(View.GONE);
			fragment.showFriend();
		} else {
			fragment.showEmptyState();
		}
	}

	@Override
	public void onFailure(Object... result) {
		fragment.showEmptyState();
	}

}
