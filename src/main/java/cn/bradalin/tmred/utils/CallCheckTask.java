/*
 * Fires once, five seconds after CallStateMonitor.startCallCheck. It first clears the pending flag
 * so that a new check may start. If no IDLE-to-OFFHOOK transition was recorded, it posts
 * CallBlockedHintRunnable to the UI thread of the monitor's activity.
 */
package cn.bradalin.tmred.utils;

import java.util.TimerTask;

class CallCheckTask extends TimerTask {
    final PhoneUtils.CallStateMonitor monitor;

    CallCheckTask(PhoneUtils.CallStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.callCheckPending = false;
        if (monitor.enteredCallView) {
            LogUtils.i("PhoneUtils", "hasEnteredCallView");
        } else {
            LogUtils.i("PhoneUtils", "has Not EnteredCallView:threadID:" + Thread.currentThread().getId());
            monitor.activity.runOnUiThread(new CallBlockedHintRunnable(this));
        }
    }
}
