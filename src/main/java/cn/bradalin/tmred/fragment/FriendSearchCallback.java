/*
 * Handles the result of a friend search. A found user who is a local member with role_type 1 opens
 * BabyDataActivity for that member. Any other found user opens the friend-info page with the
 * search source and the bean. An empty result or a failure shows the not-found state. Every
 * outcome ends by hiding the progress bar and enabling the search button again.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.activity.BabyDataActivity;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class FriendSearchCallback implements ResultCallback {

	private final FriendSearchFragment searchFragment;

	FriendSearchCallback(FriendSearchFragment fragment) {
		this.searchFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		// A null or empty argument array counts as not found, the same as a failure.
		if (args != null && args.length > 0) {
			searchFragment.emptyLayout.setVisibility(View.GONE);
			TMFriendBean bean = (TMFriendBean) args[0];
			// The numeric user_id becomes a string through concatenation, because the member
			// lookup takes a string.
			UserInfo.Member member = MemberDeviceUtils.findMemberByUserId("" + bean.user_id);
			if (member != null && member.role_type == 1) {
				Intent intent = new Intent();
				intent.putExtra("member", member);
				intent.setClass(searchFragment.activity, BabyDataActivity.class);
				searchFragment.activity.startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("user_id", searchFragment.userId);
				bundle.putString("source", FriendFragment.Source.search.name());
				bundle.putSerializable("TMFriendBean", bean);
				FragmentPage.friendInfo.start(searchFragment.activity, bundle);
			}
		} else {
			searchFragment.showNotFound();
		}
		searchFragment.progressBar.setVisibility(View.INVISIBLE);
		searchFragment.searchBtn.setEnabled(true);
	}

	@Override
	public void onFailure(Object ... args) {
		searchFragment.showNotFound();
		searchFragment.progressBar.setVisibility(View.INVISIBLE);
		searchFragment.searchBtn.setEnabled(true);
	}
}
