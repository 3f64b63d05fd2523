/*
 * Drives the resend-code button of BindPhoneBabyActivity from the countdown in the activity's
 * state field. Each what-0 message with state above zero decrements it, locks the button and
 * schedules the next tick one second later. At zero the button unlocks with the resend label, and
 * a negative state restores the first-send label. A countdown starts when state is set and one
 * what-0 message is posted, as BindPhoneBabySendCodeListener does with 60.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;

class BindPhoneBabyCountdownHandler extends Handler {
    final BindPhoneBabyActivity activity;

    BindPhoneBabyCountdownHandler(BindPhoneBabyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Counts the resend button down once a second
                if (this.activity.state > 0) {
                    // The decrement happens before display: from 60 the first tick shows 59s, and
                    // the tick that shows 0s schedules one more message, which lands in the zero
                    // branch.
                    this.activity.state = this.activity.state - 1;
                    // retrieveButton is a static field reached through the class, not through the
                    // activity instance.
                    BindPhoneBabyActivity.retrieveButton.setBackgroundResource(R.drawable.bg_main_input_number);
                    BindPhoneBabyActivity.retrieveButton.setClickable(false);
                    BindPhoneBabyActivity.retrieveButton.setText(this.activity.state + "s");
                    this.activity.handler.sendEmptyMessageDelayed(0, 1000);
                    return;
                } else if (this.activity.state < 0) {
                    BindPhoneBabyActivity.retrieveButton.setClickable(true);
                    BindPhoneBabyActivity.retrieveButton.setBackgroundResource(R.drawable.selector_btn_next);
                    BindPhoneBabyActivity.retrieveButton.setTextColor(this.activity.getResources().getColor(R.color.white));
                    BindPhoneBabyActivity.retrieveButton.setText("发送验证码");
                    return;
                } else {
                    // Zero ends the chain: no further message is sent, and the button becomes
                    // clickable again.
                    BindPhoneBabyActivity.retrieveButton.setClickable(true);
                    BindPhoneBabyActivity.retrieveButton.setText("重发验证码");
                    BindPhoneBabyActivity.retrieveButton.setTextColor(AppContextLike.getContext().getResources().getColor(R.color.white));
                    BindPhoneBabyActivity.retrieveButton.setBackgroundResource(R.drawable.selector_btn_next);
                    return;
                }
            default:
                return;
        }
    }
}
