/*
 * Collects the news rows that scroll into view into the fragment's shared items buffer, and sends
 * them to NewsTracker as exposures when scrolling stops. NewsListCallback also fills and flushes
 * the same buffer after a list load.
 */
package cn.bradalin.tmred.fragment;

import android.widget.AbsListView;

import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.utils.NewsTracker;

import java.util.ArrayList;

class NewsTabScrollListener implements AbsListView.OnScrollListener {
    private final NewsTabContentFragment fragment;

    NewsTabScrollListener(NewsTabContentFragment contentFragment) {
        this.fragment = contentFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fragment.page = scrollState;
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // The adapter is told about the scroll state only when scrolling comes to rest.
                // Other states make no call.
                fragment.adapter.setScrollState(SCROLL_STATE_IDLE);
                if (fragment.items != null && !fragment.items.isEmpty()) {
                    // The buffer is copied before it is cleared, so the tracker keeps its own
                    // list.
                    NewsTracker.getInstance().trackExposure(new ArrayList<>(fragment.items));
                    fragment.items.clear();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Rows are collected only when the first visible position is above 0, so nothing is added
        // while the list shows its top row.
        if (firstVisibleItem > 0) {
            int headerViewsCount = fragment.listView.getRefreshableView().getHeaderViewsCount();
            for (int i = 0; i < visibleItemCount; i++) {
                // Each pass of the loop reads the next visible row, offset by the header count.
                int index = firstVisibleItem + i - headerViewsCount;
                // For example, with first 3, four rows visible and one header, the indexes are 2
                // to 5. The loop stops once an index reaches the list size, which skips rows past
                // the data.
                if (index >= fragment.adapter.getNewsList().size()) {
                    break;
                }
                NewsListDataBean.NewsListInfo vo =
                        fragment.adapter.getNewsList().get(index);
                NewsTracker.NewsListItem item = new NewsTracker.NewsListItem();
                item.setDocId(vo.getDoc_id());
                item.setUrl(vo.getUrl());
                item.setTitle(vo.getTitle());
                fragment.items.add(item);
            }
        }
    }
}
