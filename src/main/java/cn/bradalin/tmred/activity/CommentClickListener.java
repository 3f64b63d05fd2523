/*
 * Forwards a tap on a comment row to the detail activity's onReplyClick, passing the comment, its
 * row position and the tapped view's height.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.bean.social.FeedItemBean;

class CommentClickListener implements View.OnClickListener {
    final FeedItemDetailActivity.CommentAdapter adapter;
    final FeedItemBean.Comments comments;
    final int position;

    CommentClickListener(FeedItemDetailActivity.CommentAdapter adapter, FeedItemBean.Comments comments, int position) {
        this.adapter = adapter;
        this.comments = comments;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // No reply is started while the activity's openingProfile flag is set, so a tap during a
        // profile opening is dropped.
        if (!this.adapter.activity.openingProfile) {
            this.adapter.activity.onReplyClick(this.comments, this.position, v.getHeight());
        }
    }
}
