/*
 * Opens the group member page for the adapter's chat in delete mode when the cell after the
 * members has turned into a delete button. It uses JumpType 2 and request code ACTION_DELETE, then
 * reports "sessiondeletemember". It sends the same values as MemberRemoveListener.
 */
package cn.bradalin.tmred.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.ReportUtils;

class MemberDeleteListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;

    MemberDeleteListener(GroupMemberAdapter groupMemberAdapter) {
        adapter = groupMemberAdapter;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("ChatId", adapter.chatId);
        bundle.putInt("JumpType", 2);
        // The cast requires the adapter's context to be an Activity.
        FragmentPage.groupChatMember.startForResult((Activity) adapter.context,
                bundle, GroupMemberAdapter.ACTION_DELETE);
        ReportUtils.reportClick("sessionprofile", "sessiondeletemember");
    }
}
