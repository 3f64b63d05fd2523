/*
 * Loads the next page of comment notices from the local database and appends it to the list.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.social.FeedCommentItemBean;

import java.util.List;

class LoadMoreCommentsRunnable implements Runnable {
    final CommentLoadMoreListener parent;

    LoadMoreCommentsRunnable(CommentLoadMoreListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The offset is the number of comments already shown, so each call reads the rows after
        // the last one loaded.
        List<FeedCommentItemBean> list = parent.activity.noticeDao.getCommentItems(parent.activity.prefs.getUserId(), parent.activity.comments.size(), FeedCommentListActivity.pageSize);
        // A null or empty page turns load-more off; finishLoadMore is not called on this path.
        if (list == null || list.size() <= 0) {
            parent.activity.listView.setLoadMoreEnabled(false);
            return;
        }
        // Appends the page, ends the loading state and rebinds the adapter to the grown list.
        parent.activity.comments.addAll(list);
        parent.activity.listView.finishLoadMore();
        parent.activity.adapter.setItems(parent.activity.comments);
        parent.activity.adapter.notifyDataSetChanged();
    }
}
