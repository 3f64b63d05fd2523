/*
 * Click handler that moves the health pager one page back from the activity's current index.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class HealthPrevPageListener implements View.OnClickListener {
    final HealthActivity activity;

    HealthPrevPageListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(activity.currentIndex - 1);
    }
}
