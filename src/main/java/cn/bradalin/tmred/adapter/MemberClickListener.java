/*
 * Opens a profile screen for a chat member when tapped. A member from the user's own info is used
 * first: role type 2 opens the parents info screen and role type 1 the baby data screen. Otherwise
 * a contact member opens the stranger profile screen. The click is reported after either branch,
 * even when neither member is set.
 */
package cn.bradalin.tmred.adapter;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.BabyDataActivity;
import cn.bradalin.tmred.activity.ParentsInfoActivity;
import cn.bradalin.tmred.activity.StrangerProfileActivity;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.ReportUtils;

class MemberClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final UserInfo.Member userMember;
    final ChatContactBean.Member contactMember;

    MemberClickListener(ChatListAdapter adapter, UserInfo.Member userMember, ChatContactBean.Member contactMember) {
        this.adapter = adapter;
        this.userMember = userMember;
        this.contactMember = contactMember;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (this.userMember != null) {
            intent.putExtra("member", userMember);
            if (userMember.role_type == 2) {
                intent.setClass(adapter.context, ParentsInfoActivity.class);
            } else if (userMember.role_type == 1) {
                intent.setClass(adapter.context, BabyDataActivity.class);
            }
            adapter.context.startActivity(intent);
        } else if (contactMember != null) {
            // Contact members travel under the key "Member", which differs in case from the
            // "member" key used above.
            intent.putExtra("Member", contactMember);
            intent.setClass(adapter.context, StrangerProfileActivity.class);
            adapter.context.startActivity(intent);
        }
        // Reported even when both members are null and no screen is started.
        ReportUtils.reportClick("talking", "talkuserprofile");
    }
}
