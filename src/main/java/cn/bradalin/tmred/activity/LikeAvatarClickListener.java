/*
 * Opens the profile of the user behind the like at the stored position, but only when
 * MemberDeviceUtils finds a member with that user id; it then also reports a click.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;

class LikeAvatarClickListener implements View.OnClickListener {
    final FeedItemDetailActivity activity;
    final int position;

    LikeAvatarClickListener(FeedItemDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // user_id is turned into a string for both the member lookup and openProfile.
        if (MemberDeviceUtils.findMemberByUserId(String.valueOf(this.activity.feedBean.likes.get(position).user_id)) != null) {
            ReportUtils.reportClick("feeddetail", "feedavatar");
            this.activity.openProfile(String.valueOf(this.activity.feedBean.likes.get(position).user_id));
        }
    }
}
