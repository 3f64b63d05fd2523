/*
 * Opens a member's profile when an avatar is tapped, taking the user id from the clicked view's
 * tag and logging a feedhome click first.
 */
package cn.bradalin.tmred.views;

import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

class AvatarClickListener implements android.view.View.OnClickListener {

    final FeedDataView.LikeView view;
    AvatarClickListener(FeedDataView.LikeView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored, so no click is reported for them.
        if (v.getTag() != null) {
            String userId = v.getTag().toString();
            ReportUtils.reportClick("feedhome", "feedavatar");
            FeedDataView.openMemberInfo(v.getContext(), userId);
        }
    }

}
