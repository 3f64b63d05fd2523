/*
 * The countdown timer for the index screen. Each tick shows the remaining whole seconds in the
 * counter view and sets isPaused; when the timer finishes, jumpToNext is called.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.CountdownTimer;
import cn.bradalin.tmred.utils.LogUtils;

class IndexCountDownTimer extends CountdownTimer {
    final IndexActivity activity;

    IndexCountDownTimer(IndexActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished, int percent) {
        LogUtils.d(IndexActivity.TAG, "onTick   " + millisUntilFinished / 1000L);
        // Integer division truncates, so 2500 ms remaining shows "2" and 900 ms shows "0".
        activity.counterView.setText("" + millisUntilFinished / 1000L);
        activity.isPaused = true;
    }

    @Override
    public void onFinish() {
        LogUtils.d(IndexActivity.TAG, "onFinish -- 倒计时结束");
        activity.jumpToNext();
    }
}
