/*
 * Click handler that sets the fragment's prefs flag to true and then starts StartScanningActivity
 * through the fragment's navigation helper, so the flag is written before navigation begins.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.activity.StartScanningActivity;

class StartScanningClickListener implements View.OnClickListener {
    final TimoFragment fragment;

    StartScanningClickListener(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.prefs.setFlag(true);
        fragment.startNavigationActivity(StartScanningActivity.class);
    }
}
