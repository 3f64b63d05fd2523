/*
 * Switches the recording dialog's hints to the too-long warning and shows the seconds left out of
 * 15; for example, recordSeconds 12 shows 3.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class AlarmRecordCountdownRunnable implements Runnable {

    final AlarmRecordRingDialogActivity activity;

    AlarmRecordCountdownRunnable(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadingHint.setVisibility(View.GONE);
        this.activity.recordingHint.setVisibility(View.GONE);
        this.activity.tooLongHint.setVisibility(View.VISIBLE);
        // Adding "" turns the int into a string, so setText shows the number as text instead of
        // treating it as a resource id.
        this.activity.countdownText
                .setText(15 - this.activity.recordSeconds+"");
    }
}
