/*
 * Handler that runs a once-per-second countdown on the verify-code retrieve button through static
 * fields of PhoneBindInputVerifyCodeActivity. Each message 0 with countdown above zero decrements
 * it, greys and disables the button, shows the seconds left and reposts itself; at zero it
 * re-enables the button and restores its text, colour and background. Other message codes are
 * ignored.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.R;

//	倒计时
	final class CountdownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(PhoneBindInputVerifyCodeActivity.countdown > 0) {
					PhoneBindInputVerifyCodeActivity.countdown--;
					PhoneBindInputVerifyCodeActivity.retrieveButton.setTextColor(Color.parseColor("#888888"));
					PhoneBindInputVerifyCodeActivity.retrieveButton.setClickable(false);
					PhoneBindInputVerifyCodeActivity.retrieveButton.setText(PhoneBindInputVerifyCodeActivity.countdown + "秒");
					// The chain stops only at zero: starting at 3 shows 2, 1 and 0 seconds a
					// second apart, then one more tick restores the button.
					PhoneBindInputVerifyCodeActivity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					PhoneBindInputVerifyCodeActivity.retrieveButton.setClickable(true);
					PhoneBindInputVerifyCodeActivity.retrieveButton.setText("重新获取");
					PhoneBindInputVerifyCodeActivity.retrieveButton.setTextColor(Color.parseColor("#2c90e5"));
					PhoneBindInputVerifyCodeActivity.retrieveButton.setBackgroundResource(R.drawable.dialog_bg);
				}
				break;
			default:
				break;
			}
		}
	}
