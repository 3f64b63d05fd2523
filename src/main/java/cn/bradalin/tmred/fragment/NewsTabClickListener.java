/*
 * Moves the view pager to the tab whose index is stored as the clicked view's tag. isLoaded is set
 * first so that the page-change listener reports a tab click instead of a switch.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

/**
 * 标题切换监听
 */
class NewsTabClickListener implements View.OnClickListener {
    private final NewsTabFragment fragment;
    private final View view;

    NewsTabClickListener(NewsTabFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer. A null tag or a tag of another type throws here.
        int index = (int) view.getTag();
        fragment.isLoaded = true;
        fragment.viewPager.setCurrentItem(index);
    }
}
