/*
 * Telephony listener registered by CallStateMonitor's constructor. It hands every call-state
 * change to recordCallState, which detects the IDLE-to-OFFHOOK step. Only after that does it log
 * the state.
 */
package cn.bradalin.tmred.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final PhoneUtils.CallStateMonitor monitor;

    CallStateListener(PhoneUtils.CallStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        LogUtils.v("---------", "errw"+state);
        // Recording happens before the switch and for every state value, so the cases below only
        // add log lines and never affect the check.
        monitor.recordCallState(state);
        switch (state) {
            //空闲时
            case TelephonyManager.CALL_STATE_IDLE:
                LogUtils.v("---------", "空闲--" + incomingNumber);
                break;
            // 电话来电
            case TelephonyManager.CALL_STATE_RINGING:
                LogUtils.v("---------", "响铃--" + incomingNumber);
                break;
            // 电话已拨打
            case TelephonyManager.CALL_STATE_OFFHOOK:
                LogUtils.v("---------", "摘机--" + incomingNumber);
                break;
        }
    }
}
