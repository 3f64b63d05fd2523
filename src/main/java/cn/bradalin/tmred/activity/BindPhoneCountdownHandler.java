/*
 * Drives the resend-code button of BindPhoneActivity from the countdown in its bindState field.
 * Each what-0 message with bindState above zero decrements it, locks the button and schedules the
 * next tick a second later. At zero the button unlocks with the resend label, and a negative value
 * restores the first-send label. A countdown starts when bindState is set and one what-0 message
 * is posted, as BindPhoneSendCodeCallback does with 60.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;

class BindPhoneCountdownHandler extends Handler {
    final BindPhoneActivity activity;

    BindPhoneCountdownHandler(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Counts the resend button down once a second
                if (this.activity.bindState > 0) {
                    // The decrement happens before display: from 60 the first tick shows 59s, and
                    // the tick that shows 0s schedules one more message, which lands in the zero
                    // branch.
                    this.activity.bindState = this.activity.bindState - 1;
                    this.activity.retrieveButton.setBackgroundResource(R.drawable.bg_main_input_number);
                    this.activity.retrieveButton.setClickable(false);
                    this.activity.retrieveButton.setText(this.activity.bindState + "s");
                    this.activity.handler.sendEmptyMessageDelayed(0, 1000);
                    return;
                } else if (this.activity.bindState < 0) {
                    this.activity.retrieveButton.setClickable(true);
                    this.activity.retrieveButton.setBackgroundResource(R.drawable.selector_btn_next);
                    this.activity.retrieveButton.setTextColor(this.activity.getResources().getColor(R.color.white));
                    this.activity.retrieveButton.setText("发送验证码");
                    return;
                } else {
                    // Zero ends the chain: nothing more is scheduled, and the button is clickable
                    // again with the resend label.
                    this.activity.retrieveButton.setClickable(true);
                    this.activity.retrieveButton.setText("重发验证码");
                    this.activity.retrieveButton.setTextColor(AppContextLike.getContext().getResources().getColor(R.color.white));
                    this.activity.retrieveButton.setBackgroundResource(R.drawable.selector_btn_next);
                    return;
                }
            default:
                return;
        }
    }
}
