/*
 * Touch listener for the alarm record-and-ring dialog. onTouch always returns false, so it never
 * consumes a touch and the view's own handling still runs.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 闹钟触摸监听器
 */
class AlarmTouchListener implements View.OnTouchListener {
    private final AlarmRecordRingDialogActivity activity;

    AlarmTouchListener(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View v, MotionEvent event) {
    	return false;
    }
}
