/*
 * Keeps ScheduleSetActivity's current member and story in step with the ViewPager page. On each
 * selection it takes the entries at that index from the parallel members and stories lists, then
 * refreshes the story view and highlights the matching indicator point.
 */
package cn.bradalin.tmred.activity;

import android.support.v4.view.ViewPager;


class SchedulePageChangeListener implements ViewPager.OnPageChangeListener {

    final ScheduleSetActivity activity;

    SchedulePageChangeListener(ScheduleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Member and story change together, so a shorter list keeps the previous member and story
        // instead of throwing.
        if (this.activity.members != null && this.activity.members.size() > position
                && this.activity.stories != null && this.activity.stories.size() > position) {
            this.activity.member = this.activity.members.get(position);
            this.activity.story = this.activity.stories.get(position);
        }
        // Runs even when the index check fails, so the view is redrawn with the previous member
        // and story while the indicator still moves to the new page.
        this.activity.refreshStory();
        this.activity.highlightPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
