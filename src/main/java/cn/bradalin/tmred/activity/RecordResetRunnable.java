/*
 * Clears the too-short state of the record dialog: it hides that hint, shows the recording hint,
 * resets the button text and drops tooShort, which lets RecordHintRunnable swap hints again.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.R;

class RecordResetRunnable implements Runnable {
    final AlarmRecordRingDialogActivity activity;

    RecordResetRunnable(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }


    public void run() {
        activity.tooShortHint.setVisibility(View.GONE);
        activity.recordingHint.setVisibility(View.VISIBLE);
        activity.cancelSendText.setText(R.string.alarm_record_start);
        activity.tooShort = false;
    }
}
