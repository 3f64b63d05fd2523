/*
 * Swaps the title bar's right icon to btn_refreshed when run, passing the activity as the second
 * argument.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.R;

class WebRefreshRunnable implements Runnable {
    final WebActivity activity;

    WebRefreshRunnable(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setTitleRightIv(R.drawable.btn_refreshed, activity);
    }
}
