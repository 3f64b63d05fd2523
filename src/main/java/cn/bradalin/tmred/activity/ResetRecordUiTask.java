/*
 * Performs the same reset as ResetRecordStateTask, hiding the too-long view and popup, setting
 * recordState to 1 and restoring the button, and then opens the record guide dialog.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;

import cn.bradalin.tmred.R;

class ResetRecordUiTask implements Runnable {
    final ChatViewActivity activity;

    ResetRecordUiTask(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public void run() {
        activity.recordTooLongViewLayout.setVisibility(View.GONE);
        activity.popupView.setVisibility(View.GONE);
        activity.recordState = 1;
        activity.recordButton.setTextColor(Color.parseColor("#333333"));
        activity.recordButton.setBackgroundResource(R.drawable.chat_gray_btn);
        // The guide dialog comes last, once the button is back in its idle state.
        activity.showRecordGuideDialog();
    }
}
