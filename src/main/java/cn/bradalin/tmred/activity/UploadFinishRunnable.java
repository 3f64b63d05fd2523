/*
 * UI-thread finish step for a ring upload: it hides the uploading layout, redraws the rings and
 * scrolls to the bottom, where a newly added ring is appended.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class UploadFinishRunnable implements Runnable {
    final AlarmRingUploadTask task;

    UploadFinishRunnable(AlarmRingUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.uploadingLayout.setVisibility(View.GONE);
        task.activity.refreshRingViews();
        task.activity.pagerScrollView.fullScroll(View.FOCUS_DOWN);
    }
}
