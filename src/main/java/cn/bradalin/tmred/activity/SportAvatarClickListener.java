/*
 * Avatar click handler for one profile page: it always reports the click, then opens the member
 * space only when the profile's need_profile is 0.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.utils.ReportUtils;

class SportAvatarClickListener implements View.OnClickListener {
    final HealthActivity.HealthPagerAdapter holder;
    final ProfileBean profile;

    SportAvatarClickListener(HealthActivity.HealthPagerAdapter holder, ProfileBean profile) {
        this.holder = holder;
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("sportmain", "sportavatarclick");
        if (profile.need_profile == 0) {
            // The space is requested for the activity's current userId, not for this profile's
            // user_id.
            holder.onSpaceRequested(holder.activity.userId);
        }
    }
}
