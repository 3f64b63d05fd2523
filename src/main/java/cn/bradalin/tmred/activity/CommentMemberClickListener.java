/*
 * Opens ParentsInfoActivity for the member behind a comment, passing the member object under the
 * key member and RoleType 1, and starts it from the adapter's activity.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.bean.UserInfo;

class CommentMemberClickListener implements View.OnClickListener {
    final FeedCommentListActivity.CommentAdapter adapter;
    final UserInfo.Member member;

    CommentMemberClickListener(FeedCommentListActivity.CommentAdapter adapter, UserInfo.Member member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // A null member makes the tap do nothing.
        if (this.member != null) {
            Intent intent = new Intent();
            // Putting the member into the Intent requires UserInfo.Member to be Parcelable or
            // Serializable.
            intent.putExtra("member", this.member);
            intent.putExtra("RoleType", 1);
            intent.setClass(this.adapter.activity, ParentsInfoActivity.class);
            this.adapter.activity.startActivity(intent);
        }
    }
}
