/*
 * Pull-to-load listener for the comment list. Refresh does nothing, and load-more queues a page
 * fetch on the activity's handler.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

class CommentLoadMoreListener implements PullLoadListView.PullLoadListener {
    final FeedCommentListActivity activity;

    CommentLoadMoreListener(FeedCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The fetch runs 1000 ms later on the handler's thread.
        activity.handler.postDelayed(new LoadMoreCommentsRunnable(this), 1000);
    }
}
