/*
 * Handles a tap on a search row's apply button by sending a friend apply request for that row's
 * user.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.TimoFriendApi;
import cn.bradalin.tmred.dataManager.ResultCallback;

class FriendApplyClickListener implements android.view.View.OnClickListener {
	final TMFriendBean friend;
	final FriendApplyAdapter adapter;

	FriendApplyClickListener(FriendApplyAdapter friendapplyadapter,
			TMFriendBean friend) {
		adapter = friendapplyadapter;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		// A fresh callback is made per click, so each request updates the friend it was sent for.
		ResultCallback callback = new FriendApplyCallback(this);
		// The constant 1 is passed as the request action to dealFriendApply.
		TimoFriendApi.dealFriendApply(adapter.context, friend.user_id, adapter.keyword,
				friend.request_id, 1, friend.name, callback);
	}

}
