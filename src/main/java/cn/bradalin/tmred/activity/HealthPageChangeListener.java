/*
 * Keeps the health activity in step with the pager: on each page selection it updates the current
 * index and user, redraws, and replays the progress animation.
 */
package cn.bradalin.tmred.activity;

import android.support.v4.view.ViewPager;


class HealthPageChangeListener implements ViewPager.OnPageChangeListener {
    final HealthActivity activity;

    HealthPageChangeListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
        activity.userId = activity.members.get(
            activity.currentIndex).user_id;
        // Progress restarts at zero and animates up to the activity's ratio over 3000 milliseconds
        // for the newly selected member.
        activity.progress = 0.0f;
        activity.updateView(1);
        activity.animateProgress(activity.progress, activity.ratio, 3000L);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
