/*
 * Opens the group member page for the adapter's chat in delete mode when the trailing delete cell
 * is tapped, using JumpType 2 and ACTION_DELETE, then reports the click. chatId is read from the
 * adapter when the click happens.
 */
package cn.bradalin.tmred.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.ReportUtils;

class MemberRemoveListener implements View.OnClickListener {

	final GroupMemberAdapter adapter;

	MemberRemoveListener(GroupMemberAdapter groupMemberAdapter) {
		adapter = groupMemberAdapter;
	}

	@Override
	public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("ChatId", adapter.chatId);
        bundle.putInt("JumpType", 2);
        // The cast throws unless the adapter's context is an Activity.
        FragmentPage.groupChatMember.startForResult((Activity) adapter.context,
        		bundle, GroupMemberAdapter.ACTION_DELETE);
        ReportUtils.reportClick("sessionprofile", "sessiondeletemember");
	}
}
