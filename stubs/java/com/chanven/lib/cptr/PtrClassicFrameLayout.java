// Stand-in for com.chanven.lib.cptr.PtrClassicFrameLayout of the pull-to-refresh library (not
// served), a small working replacement: pull to refresh (PtrFrameLayout) and load more. The footer
// made by the set footer factory is added below the content list; scrolling to the end of the list
// or tapping the footer shows it loading and asks the load-more listener, while load more is
// enabled.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private OnLoadMoreListener loadMoreListener;
    private ILoadMoreViewFactory.ILoadMoreView footer;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** The factory's footer goes below the content list. */
    public void setFooterView(ILoadMoreViewFactory factory) {
        final View content = getContentView();
        footer = factory.madeLoadMoreView();
        footer.init(new ILoadMoreViewFactory.FootViewAdder() {
            @Override
            public View addFootView(int layoutId) {
                View view = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
                if (content instanceof cn.bradalin.tmred.views.GridViewWithHeaderAndFooter) {
                    ((cn.bradalin.tmred.views.GridViewWithHeaderAndFooter) content).addFooterView(view);
                } else if (content instanceof ListView) {
                    ((ListView) content).addFooterView(view);
                }
                return view;
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (total > 0 && first + visible >= total) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        loadingMore = false;
        if (footer != null) {
            if (enabled) {
                footer.showNormal();
            } else {
                footer.showNomore();
            }
        }
    }

    private void loadMore() {
        if (!loadMoreEnabled || loadingMore || isRefreshing() || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        if (footer != null) {
            footer.showLoading();
        }
        loadMoreListener.loadMore();
    }
}
