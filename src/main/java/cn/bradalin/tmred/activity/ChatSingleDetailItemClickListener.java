/*
 * Item click handler for the single chat member grid. Role 1 opens BabyDataActivity, and role 2 or
 * the current user opens ParentsInfoActivity, each with the record found by user id under
 * "member".
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;

class ChatSingleDetailItemClickListener implements AdapterView.OnItemClickListener {

    final ChatSingleDetailActivity activity;

    ChatSingleDetailItemClickListener(ChatSingleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatContactBean.Member member = activity.contact.member.get(position);
        Intent intent = new Intent();
        if (member.role_type == 1) {
            intent.putExtra("member",
                    MemberDeviceUtils.findMemberByUserId(member.userid));
            intent.setClass(activity, BabyDataActivity.class);
        } else if (member.role_type == 2 || member.userid.equals(BaseActivity.stateHolder.getUserId())) {
            intent.putExtra("member",
                    MemberDeviceUtils.findMemberByUserId(member.userid));
            intent.setClass(activity, ParentsInfoActivity.class);
        }
        // Members of any other role get no target class and start nothing.
        if (intent.getComponent() != null) {
            activity.startActivity(intent);
        }
        // The click is reported even when no screen opens.
        ReportUtils.reportClick("sessionprofile", "sessionuserprofile");
    }
}
