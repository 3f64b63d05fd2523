/*
 * Runnable that replaces the loading hint with the recording hint unless hasRecorded is set;
 * HideHintTask clears that flag.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class ShowRecordHintTask implements Runnable {
    final PhoneRoleRingActivity activity;

    ShowRecordHintTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.hasRecorded) {
            activity.loadingHint.setVisibility(View.GONE);
            activity.recordingHint.setVisibility(View.VISIBLE);
        }
    }
}
