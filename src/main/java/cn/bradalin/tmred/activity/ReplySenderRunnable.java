/*
 * Delayed task, posted by FeedLoadCallback, that starts a reply to the sender of commentBean. It
 * builds a Comments object whose user name, role name and avatar come from MemberDeviceUtils by
 * the sender's id. It then disables the send button and calls onReplyClick with position -1 and
 * replyIndex as the height.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class ReplySenderRunnable implements Runnable {
    final FeedLoadCallback parent;

    ReplySenderRunnable(FeedLoadCallback feedLoadCallback) {
        this.parent = feedLoadCallback;
    }

    @Override
    public void run() {
        FeedItemBean.Comments mComments = new FeedItemBean.Comments();
        mComments.user.user_id = this.parent.activity.commentBean.sender.user_id;
        mComments.user.name = MemberDeviceUtils.getMemberName(String.valueOf(this.parent.activity.commentBean.sender.user_id));
        mComments.user.role_name = MemberDeviceUtils.getMemberRoleName(String.valueOf(this.parent.activity.commentBean.sender.user_id));
        mComments.user.head = MemberDeviceUtils.getMemberAvatar(String.valueOf(this.parent.activity.commentBean.sender.user_id));
        this.parent.activity.sendButton.setEnabled(false);
        this.parent.activity.onReplyClick(mComments, -1, this.parent.activity.replyIndex);
    }
}
