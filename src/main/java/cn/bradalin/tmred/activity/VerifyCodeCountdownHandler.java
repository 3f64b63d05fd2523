/*
 * Runs the countdown on the resend-code button through static state on InputVerifyCodeActivity.
 * Each message with what 0 decrements countdownSeconds, shows it on the unclickable button, and
 * posts itself again after 1000 ms through the activity's static countdownHandler. At zero, the
 * button becomes clickable with resend text and normal styling. Messages with other codes are
 * ignored.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;

final class VerifyCodeCountdownHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // For example, starting from 3, the messages show 2s, 1s and 0s one second apart,
                // and the fourth message restores the button.
                if (InputVerifyCodeActivity.countdownSeconds > 0) {
                    InputVerifyCodeActivity.countdownSeconds--;

                    InputVerifyCodeActivity.retrieveCodeButton.setBackgroundResource(R.drawable.bg_main_input_number);
                    InputVerifyCodeActivity.retrieveCodeButton.setClickable(false);
                    InputVerifyCodeActivity.retrieveCodeButton.setText(InputVerifyCodeActivity.countdownSeconds + "s");
                    InputVerifyCodeActivity.retrieveCodeButton.setTextColor(AppContextLike.getContext().getResources().getColor(R.color.all_six));
                    //发送每秒通知
                    InputVerifyCodeActivity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    InputVerifyCodeActivity.retrieveCodeButton.setClickable(true);
                    InputVerifyCodeActivity.retrieveCodeButton.setText("重发验证码");
                    InputVerifyCodeActivity.retrieveCodeButton.setTextColor(AppContextLike.getContext().getResources().getColor(R.color.white));
                    InputVerifyCodeActivity.retrieveCodeButton.setBackgroundResource(R.drawable.selector_btn_next);
                }
                break;
        }
    }
}
