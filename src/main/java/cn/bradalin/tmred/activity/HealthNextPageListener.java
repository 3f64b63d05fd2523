/*
 * Click handler that moves the health pager one page forward from the activity's current index.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class HealthNextPageListener implements View.OnClickListener {
    final HealthActivity activity;

    HealthNextPageListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(activity.currentIndex + 1);
    }
}
