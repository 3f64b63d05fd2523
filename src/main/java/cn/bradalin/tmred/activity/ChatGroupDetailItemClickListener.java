/*
 * Item click handler for the group detail member grid. It opens a profile screen chosen from the
 * tapped member's role and records a click report only when a screen opens.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

class ChatGroupDetailItemClickListener implements AdapterView.OnItemClickListener {

    final ChatGroupDetailActivity activity;

    ChatGroupDetailItemClickListener(ChatGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatContactBean.Member member = activity.contact.member
                .get(position);
        Intent intent = new Intent();
        // Role 1 opens BabyDataActivity. Role 2, or the current user's own entry, opens
        // ParentsInfoActivity. Each passes the record found by user id under "member". The
        // own-entry check runs only for roles other than 1, so a role 1 entry always goes to
        // BabyDataActivity.
        if (member.role_type == 1) {
            intent.putExtra("member",
                    MemberDeviceUtils.findMemberByUserId(member.userid));
            intent.setClass(activity, BabyDataActivity.class);
            activity.startActivity(intent);
            ReportUtils.reportClick("sessionprofile", "sessionuserprofile");
        } else if (member.role_type == 2 || member.userid.equals(BaseActivity.stateHolder.getUserId())) {
            intent.putExtra("member",
                    MemberDeviceUtils.findMemberByUserId(member.userid));
            intent.setClass(activity, ParentsInfoActivity.class);
            activity.startActivity(intent);
            ReportUtils.reportClick("sessionprofile", "sessionuserprofile");
        } else if (!Utils.isBlank(member.userid) && member.userid.equals("add")) {
        }
    }
}
