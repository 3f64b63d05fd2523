/*
 * Runnable that returns AlarmRecordRingDialogActivity's recording prompt to its start look, sets
 * state back to 1 and then shows the guide dialog.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;

import cn.bradalin.tmred.R;

//闹钟录音提示条重置
class ResetRecordRingTask implements Runnable {
	
	final AlarmRecordRingDialogActivity activity;

	ResetRecordRingTask(AlarmRecordRingDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tooLongViewHint.setVisibility(View.GONE);
		activity.cancelSendText.setText(R.string.alarm_record_start);
		activity.state = 1;
		activity.recordButton.setTextColor(Color.parseColor("#ffffff"));
		activity.nextImage.setImageResource(R.drawable.next_btn);
		// The guide dialog opens only after the views are reset.
		activity.showGuideDialog();
	}
}
