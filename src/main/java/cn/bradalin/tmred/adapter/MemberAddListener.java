/*
 * Opens the group member page for the adapter's current chat when the add cell is tapped, using
 * JumpType 1 and request code ACTION_ADD, then reports the click. chatId and context are read at
 * click time, so the latest setChatInfo values apply.
 */
package cn.bradalin.tmred.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.ReportUtils;

class MemberAddListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;

    MemberAddListener(GroupMemberAdapter groupMemberAdapter) {
        adapter = groupMemberAdapter;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("ChatId", adapter.chatId);
        bundle.putInt("JumpType", 1);
        // The cast throws ClassCastException unless the adapter was built with an Activity
        // context.
        FragmentPage.groupChatMember.startForResult((Activity) adapter.context,
                bundle, GroupMemberAdapter.ACTION_ADD);
        ReportUtils.reportClick("sessionprofile", "sessionaddmember");
    }
}
