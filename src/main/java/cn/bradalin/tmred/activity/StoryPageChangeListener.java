/*
 * Page listener for the story screen's ViewPager. Only the selection callback does anything: it
 * passes the new page index to the activity's updateNavState.
 */
package cn.bradalin.tmred.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the story tabs' marker on the page shown.
 */
class StoryPageChangeListener implements ViewPager.OnPageChangeListener {
    final StoryActivity activity;

    StoryPageChangeListener(StoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The scroll callbacks are empty, so the marker moves once per settled selection, not
        // during a swipe.
        activity.updateNavState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
