/*
 * Item click handler for the custom group's member grid. It picks a profile screen from the tapped
 * member's role, passes the member along, starts it and records a click report.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;

class ChatGroupCustomItemClickListener implements AdapterView.OnItemClickListener {

    final ChatGroupCustomActivity activity;

    ChatGroupCustomItemClickListener(ChatGroupCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the member count are ignored. With 3 members, position 3 does
        // nothing.
        if (position < activity.chatContact.member.size()) {
            ChatContactBean.Member member = activity.chatContact.member
                    .get(position);
            Intent intent = new Intent();
            // Role 1 opens BabyDataActivity. Role 2, or the current user's own entry, opens
            // ParentsInfoActivity. Both pass the record found by user id under "member". Anyone
            // else opens StrangerProfileActivity with the raw group member under "Member".
            if (member.role_type == 1) {
                intent.putExtra("member",
                        MemberDeviceUtils.findMemberByUserId(member.userid));
                intent.setClass(activity, BabyDataActivity.class);
            } else if (member.role_type == 2 || member.userid.equals(BaseActivity.stateHolder.getUserId())) {
                intent.putExtra("member",
                        MemberDeviceUtils.findMemberByUserId(member.userid));
                intent.setClass(activity, ParentsInfoActivity.class);
            } else {
                intent.putExtra("Member", member);
                intent.setClass(activity, StrangerProfileActivity.class);
            }
            activity.startActivity(intent);
            ReportUtils.reportClick("sessionprofile","sessionuserprofile");
        }
    }
}
