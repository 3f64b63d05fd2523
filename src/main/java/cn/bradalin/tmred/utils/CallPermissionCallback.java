/*
 * Permission callback that PhoneUtils.callMember uses when CALL_PHONE is not yet held. accept
 * repeats callMember's granted branch. It starts the prepared ACTION_CALL intent and creates the
 * shared PhoneUtils.callStateMonitor if it is absent. It starts the five-second check only when
 * the SIM is ready. ask and refuse both show the same notice asking for phone permission, and the
 * call is not placed.
 */
package cn.bradalin.tmred.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import cn.bradalin.tmred.dialog.DialogUtils;

final class CallPermissionCallback implements PermissionUtils.PermissionCallback {
    final Activity activity;
    final Intent callIntent;

    CallPermissionCallback(Activity activity, Intent callIntent) {
        this.activity = activity;
        this.callIntent = callIntent;
    }

    /**
     * The lint check is suppressed because accept runs only after the permission has been granted.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void accept() {
        activity.startActivity(callIntent);
        if (PhoneUtils.callStateMonitor == null) {
            PhoneUtils.callStateMonitor = new PhoneUtils.CallStateMonitor(activity);
        }
        if (PhoneUtils.isSimReady(activity)) {
            PhoneUtils.callStateMonitor.startCallCheck();
            LogUtils.i("PhoneUtils", "SIM 卡可用！");
        } else {
            LogUtils.i("PhoneUtils", "SIM 卡不可用！");
        }

    }

    @Override
    public void ask(String permission) {
        DialogUtils.showKnowDialog(activity, "拨打电话需要使用电话相关权限,请进行授权");
    }

    @Override
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(activity, "拨打电话需要使用电话相关权限,请进行授权");
    }
}
