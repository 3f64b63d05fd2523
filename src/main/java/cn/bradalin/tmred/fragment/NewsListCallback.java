/*
 * Handles a news list response for a tab fragment in one of three modes fixed at construction:
 * pull-down refresh, pull-up load-more, or first load. Each mode updates the adapter and list view
 * in its own way. Unless isLoadMore is set, up to the first five news items are then added to the
 * fragment's shared items buffer and sent to NewsTracker as exposures. After a successful response
 * the fragment's requested flag is set.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.utils.NewsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表回调
 */
class NewsListCallback implements TypedResponseHandler.HttpResultCallback<NewsListDataBean> {
    private final NewsTabContentFragment fragment;
    private final boolean isRefresh;
    private final boolean isLoadMore;

    NewsListCallback(NewsTabContentFragment fragment, boolean isRefresh, boolean isLoadMore) {
        this.fragment = fragment;
        this.isRefresh = isRefresh;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public void onSuccess(NewsListDataBean newsList) {
        // A response that arrives after the fragment is detached is dropped, and requested stays
        // unchanged.
        if (fragment.isAdded()) {
            List<NewsListDataBean.NewsListInfo> list = newsList.getUrl_infos();
            // A null list counts as zero items, so the toast shows 0 and the loop below adds
            // nothing.
            int count = 0;
            if (list != null) {
                count = list.size();
            }
            // isRefresh is tested first, so it wins if both flags are set.
            if (isRefresh) {
                fragment.showToast("看看有" + count + "条新内容推荐");
                fragment.listView.onRefreshComplete();
                fragment.adapter.updateNews(list, true);
            } else if (isLoadMore) {
                fragment.listView.onRefreshComplete();
                fragment.adapter.updateNews(list, false);
            } else {
                // On a first load the list replaces the loading view.
                fragment.adapter.updateNews(list, true);
                fragment.loadingView.setVisibility(View.GONE);
                fragment.listView.setVisibility(View.VISIBLE);
            }

            //==========================================================================
            if(!isLoadMore) {
                //上报曝光
                //上报数量,最多就5个
                int reportSize = Math.min(count, 5);
                // Items are read from the adapter's list, not from the response. For example, a
                // count of 8 gives reportSize 5 and reports adapter positions 0 to 4.
                for (int i = 0; i < reportSize; i++) {
                    NewsListDataBean.NewsListInfo vo =
                            fragment.adapter.getNewsList().get(i);
                    NewsTracker.NewsListItem item = new NewsTracker.NewsListItem();
                    item.setDocId(String.valueOf(vo.getDoc_id()));
                    item.setUrl(vo.getUrl());
                    item.setTitle(vo.getTitle());
                    fragment.items.add(item);
                }
                if (fragment.items != null && !fragment.items.isEmpty()) {
                    // The buffer is copied before it is cleared, so the tracker keeps its own
                    // list. Rows collected earlier by the scroll listener are sent in the same
                    // batch.
                    NewsTracker.getInstance().trackExposure(new ArrayList<>(fragment.items));
                    fragment.items.clear();
                }
            }
            //==========================================================================
            fragment.requested = true;
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // This runs whether or not the fragment is still added.
        fragment.listView.onRefreshComplete();
        fragment.showToast("没有网络连接  请稍后再试");
    }
}
