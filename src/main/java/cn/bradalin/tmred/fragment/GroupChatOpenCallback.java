/*
 * Callback after the group chat request. On success, jumpType chooses the exit: 0 opens
 * ChatViewActivity with the session, while 1 and 2 set RESULT_OK with an empty intent for the
 * caller. The loading cover is then hidden and the activity finished. On failure, the cover is
 * hidden and the save button enabled again.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.ChatViewActivity;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class GroupChatOpenCallback implements ResultCallback {

	private final GroupChatMemberFragment memberFragment;
	private final SessionBean sessionBean;

	GroupChatOpenCallback(GroupChatMemberFragment fragment, SessionBean bean) {
		this.memberFragment = fragment;
		this.sessionBean = bean;
	}

	@Override
	public void onSuccess(Object ... args) {
		if (memberFragment.jumpType == 0) {
			Intent intent = new Intent();
			intent.setClass(memberFragment.activity, ChatViewActivity.class);
			intent.putExtra("Session", sessionBean);
			memberFragment.activity.startActivity(intent);
		} else if (memberFragment.jumpType == 1) {
			Intent intent = new Intent();
			memberFragment.activity.setResult(Activity.RESULT_OK, intent);
		} else if (memberFragment.jumpType == 2) {
			Intent intent = new Intent();
			memberFragment.activity.setResult(Activity.RESULT_OK, intent);
		}
		memberFragment.loadingLayout.setVisibility(View.GONE);
		// finish() runs for every jumpType; a value outside 0 to 2 finishes the activity without
		// setting a result.
		memberFragment.activity.finish();
	}

	@Override
	public void onFailure(Object ... args) {
		memberFragment.loadingLayout.setVisibility(View.GONE);
		memberFragment.activity.setTitleRightIv(true);
		memberFragment.activity.setTitleRightIv(R.drawable.save_btn, memberFragment);
	}
}
