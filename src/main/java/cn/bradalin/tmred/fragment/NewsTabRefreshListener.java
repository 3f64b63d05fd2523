/*
 * Maps the two pull gestures of the refreshable list onto the fragment's refresh call, with
 * exactly one of its two flags set for each gesture.
 */
package cn.bradalin.tmred.fragment;

import android.widget.ListView;

import com.itheima.pulltorefreshlib.PullToRefreshBase;

/**
 * 刷新监听
 */
class NewsTabRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final NewsTabContentFragment fragment;

    NewsTabRefreshListener(NewsTabContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down sets the first flag.
        fragment.refresh(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up sets the second flag.
        fragment.refresh(false, true);
    }
}
