/*
 * Runnable that switches the recording popup to its too-long hint, clears the cancel text and
 * shows the seconds left.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class ResetRecordViewTask implements Runnable {
    final PhoneRoleRingActivity activity;

    ResetRecordViewTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingHint.setVisibility(View.GONE);
        activity.recordingHint.setVisibility(View.GONE);
        activity.tooLongHint.setVisibility(View.VISIBLE);
        activity.cancelSendText.setText("");
        // Shows 5 minus elapsedSeconds, so 2 elapsed seconds displays 3; adding the empty string
        // turns the int into text for setText.
        activity.countdownText.setText((5 - activity.elapsedSeconds) + "");
    }
}
