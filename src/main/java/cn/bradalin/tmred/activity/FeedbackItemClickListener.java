/*
 * Opens a profile screen for the conversation member tapped in the feedback detail list.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;

class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    final FeedBackDetailActivity activity;

    FeedbackItemClickListener(FeedBackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position is used directly as the index into contact.member, with no header
        // shift.
        ChatContactBean.Member mBean = activity.contact.member.get(position);
        Intent it = new Intent();
        // A blank user id or one that differs from the logged-in user opens the stranger profile;
        // only the logged-in user's own entry opens ParentsInfoActivity.
        if (Utils.isBlank(mBean.userid) || !mBean.userid.equals(BaseActivity.stateHolder.getUserId())) {
            it.putExtra("Member", mBean);
            it.putExtra("Type", AppConfig.limitN);
            it.setClass(activity, StrangerProfileActivity.class);
        } else {
            // The member passed on is looked up again by user id, not taken from the list entry.
            it.putExtra("member", MemberDeviceUtils.findMemberByUserId(mBean.userid));
            it.setClass(activity, ParentsInfoActivity.class);
        }
        activity.startActivity(it);
    }
}
