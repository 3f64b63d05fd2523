/*
 * Click handler for a comment row's unlike control. It opens the same detail with the flag false.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.bean.social.FeedCommentItemBean;

class CommentUnlikeClickListener implements View.OnClickListener {
    final FeedCommentListActivity.CommentAdapter adapter;
    final int position;
    final FeedCommentItemBean item;

    CommentUnlikeClickListener(FeedCommentListActivity.CommentAdapter adapter, int position, FeedCommentItemBean item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Same call as CommentLikeClickListener except the final flag.
        adapter.activity.openDetail(position, item, false);
    }
}
