/*
 * Replaces the loading hint with the recording hint unless tooShort is set; in that case the views
 * are left as they are for RecordResetRunnable to restore.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class RecordHintRunnable implements Runnable {
    final AlarmRecordRingDialogActivity activity;

    RecordHintRunnable(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }


    public void run() {
        if (!activity.tooShort) {
            activity.loadingHint.setVisibility(View.GONE);
            activity.recordingHint.setVisibility(View.VISIBLE);
        }
    }
}
