/*
 * Runnable that hides the too-long view and the popup, returns recordState to 1 with white record
 * text and the next_btn image, then opens the guide dialog.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;

import cn.bradalin.tmred.R;

class StopRecordingUiTask implements Runnable {
    final PhoneRoleRingActivity activity;

    StopRecordingUiTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tooLongView.setVisibility(View.GONE);
        activity.recordPopup.setVisibility(View.GONE);
        activity.recordState = 1;
        activity.recordButton.setTextColor(Color.parseColor("#ffffff"));
        activity.nextImage.setImageResource(R.drawable.next_btn);
        activity.showGuideDialog();
    }
}
