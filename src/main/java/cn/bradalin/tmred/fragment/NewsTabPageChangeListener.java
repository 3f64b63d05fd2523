/*
 * Reports each page selected in the news tab pager to NewsTracker. It counts as a tab click when
 * NewsTabClickListener has just set isLoaded, and as a tab switch otherwise.
 */
package cn.bradalin.tmred.fragment;

import android.support.v4.view.ViewPager;

import cn.bradalin.tmred.utils.NewsTracker;

class NewsTabPageChangeListener implements ViewPager.OnPageChangeListener {
    private final NewsTabFragment fragment;

    NewsTabPageChangeListener(NewsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (fragment.isLoaded){
            // position indexes tabRequests, so that array needs one entry for each page.
            String tabType = fragment.tabRequests[position];
            NewsTracker.getInstance().trackTabClick(tabType);
        } else {
            String tabType = fragment.tabRequests[position];
            NewsTracker.getInstance().trackTabSwitch(tabType);
        }
        // Clearing the flag after each selection makes a later swipe count as a switch.
        fragment.isLoaded = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
