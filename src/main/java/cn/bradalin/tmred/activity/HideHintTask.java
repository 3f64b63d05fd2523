/*
 * Runnable that hides the too-short hint and the recording popup, then clears hasRecorded, which
 * ShowRecordHintTask checks before showing the recording hint.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class HideHintTask implements Runnable {
    final PhoneRoleRingActivity activity;

    HideHintTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tooShortHint.setVisibility(View.GONE);
        activity.recordPopup.setVisibility(View.GONE);
        activity.hasRecorded = false;
    }
}
