/*
 * Applies a feed list response to SocialFragment. Type 1 finishes a refresh and type 2 finishes a
 * load-more page. On success, while the fragment is attached, it rebuilds or extends feedList,
 * updates the end-of-list marker and the empty state, then clears the static pendingFeedRefresh
 * flag. Failure resets only the list view's loading state and the flag.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class FeedListLoadCallback implements ResultCallback {
    final SocialFragment fragment;
    final int type;

    FeedListLoadCallback(SocialFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    /**
     * result[0] must be the page list; a second element only triggers refreshBanner. For type 1
     * the unread-feed flag and its preference are cleared even when the fragment is detached.
     */
    @Override
    public void onSuccess(Object... result) {
        if (type == 1) {
            fragment.hasNewFeed = false;
            fragment.userPrefs.putBoolean(fragment.userPrefs.getUserKey() + "_NewFeed", false);
            fragment.updateRedPoint();
        }

        if (fragment.isAdded()) {
            List data = (List) result[0];

            if (result.length > 1) {
                fragment.refreshBanner();
            }

            // A refresh rebuilds the list with cached feeds first and the server page appended
            // below them, and clears the no-more-feeds state.
            if (type == 1) {
                fragment.listView.onRefreshComplete();
                fragment.feedList.clear();
                fragment.loadCachedFeeds();
                fragment.noMoreFeeds = false;
                fragment.feedEndImage.setVisibility(View.GONE);
            } else {
                fragment.listView.onLoadMoreComplete();
            }

            // Pending actions are applied to the page before it joins feedList.
            fragment.applyPendingActions(data);
            fragment.feedList.addAll(data);

            if (type == 1) {
                fragment.addPhotoGuide();
            }

            // An empty load-more page ends paging: 0 items disables load-more and shows the end
            // image. A null list skips this.
            if (type == 2 && data != null && data.size() == 0) {
                fragment.listView.setLoadMoreEnabled(false);
                fragment.noMoreFeeds = true;
                fragment.feedEndImage.setVisibility(View.VISIBLE);
            }

            fragment.updateEmptyState();
            SocialFragment.pendingFeedRefresh = false;
        }
    }

    /**
     * feedList is untouched on failure.
     */
    @Override
    public void onFailure(Object... result) {
        if (type == 1) {
            fragment.listView.onRefreshFailed();
        }
        if (type == 2) {
            fragment.listView.onLoadMoreComplete();
        }

        SocialFragment.pendingFeedRefresh = false;
    }
}
