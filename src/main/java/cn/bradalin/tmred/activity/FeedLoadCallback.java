/*
 * Receives the loaded feed and fills the detail screen. onSuccess stores the FeedItemBean and
 * shows an unsupported message for feed types other than 1 and 3. For those two types it refreshes
 * the comments, scrolls to the comment being replied to, binds the feed and may schedule a reply.
 * onExtra shows the deleted-feed message instead.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dataManager.ExtendedResultCallback;
import cn.bradalin.tmred.utils.LogUtils;

class FeedLoadCallback implements ExtendedResultCallback {
    final FeedItemDetailActivity activity;

    FeedLoadCallback(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        // The empty-state layout is hidden first and shown again only on the unsupported path.
        this.activity.noDataLayout.setVisibility(View.GONE);
        this.activity.feedBean = (FeedItemBean) args[0];
        if (this.activity.feedBean.getFeed_type() != 1 && this.activity.feedBean.getFeed_type() != 3) {
            this.activity.noDataText.setText(R.string.unsupport);
            this.activity.noDataLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.loadLocalChanges();
            this.activity.comments.clear();
            this.activity.comments.addAll(this.activity.feedBean.getComments());
            this.activity.commentAdapter.notifyDataSetChanged();

            for (int i = 0; i < this.activity.comments.size(); i++) {
                LogUtils.debug(FeedItemDetailActivity.TAG, "[onSuccess] " + this.activity.comments.get(i).id + ", commentid===" + this.activity.commentBean.getComment_id());
                // When several comments match, the last one wins, and when none match,
                // replyHeaderPosition keeps its earlier value; e.g. with 1 header and the match at
                // index 2, it becomes 3.
                if (this.activity.commentBean.getComment_id() == this.activity.comments.get(i).id) {
                    this.activity.replyHeaderPosition = this.activity.listView.getHeaderViewsCount() + i;
                }
            }
            this.activity.listView.setSelection(this.activity.replyHeaderPosition);

            this.activity.bindFeed();
            // The pending flag keeps a repeated load from posting a second ReplySenderRunnable.
            if (this.activity.inputMode && !this.activity.pending) {
                this.activity.handler.postDelayed(new ReplySenderRunnable(this), 500);
                this.activity.pending = true;
            }
        }
    }

    @Override
    public void onFailure(Object... args) {

    }

    @Override
    public void onExtra(Object... args) {
        this.activity.noDataText.setText(R.string.feed_del);
        this.activity.noDataLayout.setVisibility(View.VISIBLE);
    }
}
