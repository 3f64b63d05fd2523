/*
 * Handles a tap on a comment avatar by passing the tapped view's tag, turned into text, to the
 * detail activity's openProfile.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class CommentAvatarClickListener implements View.OnClickListener {
    final FeedItemDetailActivity.CommentAdapter adapter;

    CommentAvatarClickListener(FeedItemDetailActivity.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.openProfile(v.getTag().toString());
    }
}
