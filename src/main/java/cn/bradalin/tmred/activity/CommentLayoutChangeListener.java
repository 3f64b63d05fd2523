/*
 * One-shot layout listener that stores the measured height of a comment row in the activity's
 * replyIndex, but only for the row the activity marked with replyHeaderPosition.
 * KeyboardVisibilityListener and ReplySenderRunnable later read replyIndex as a vertical offset.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.utils.LogUtils;

class CommentLayoutChangeListener implements View.OnLayoutChangeListener {
    final FeedItemDetailActivity.CommentAdapter adapter;
    final View itemView;
    final int position;

    CommentLayoutChangeListener(FeedItemDetailActivity.CommentAdapter adapter, View itemView, int position) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first means it acts only on the first layout after it is registered.
        this.itemView.removeOnLayoutChangeListener(this);

        // replyHeaderPosition counts the list's header views and position does not, so the headers
        // are subtracted; e.g. with 1 header and replyHeaderPosition 4, the row at position 3
        // matches.
        if (this.position == this.adapter.activity.replyHeaderPosition - this.adapter.activity.listView.getHeaderViewsCount()) {
            this.adapter.activity.replyIndex = v.getHeight();
            LogUtils.debug(FeedItemDetailActivity.TAG, "position===" + this.position + ", mOffset==" + this.adapter.activity.replyIndex);
        }
    }
}
