/*
 * Result callback for a change to the SMS upload switch on the message box screen. Success only
 * logs the current switch state. Failure can undo the switch, can resync the setting, and always
 * hides the syncing layout.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

/**
 * 短信开关回调
 */
class SmsSwitchCallback implements ResultCallback {
    private final SetMsgBoxActivity activity;
    private final int requestType;

    SmsSwitchCallback(SetMsgBoxActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void onSuccess(Object... params) {
        LogUtils.log(" set sms_upload_switch success!, isOpen? " + activity.switchOn);
    }

    @Override
    public void onFailure(Object... params) {
        // Only request type 0 flips switchOn back and redraws the switch image; other types leave
        // the switch as it is.
        if (requestType == 0) {
            activity.switchOn = !activity.switchOn;
            activity.updateSwitchImage(activity.switchOn);
        }
        LogUtils.log(" set sms_upload_switch failure, now SWitchState: " + activity.switchOn);
        if (params != null && params.length > 0) {
            // When the first parameter is error code 2136, sms_upload_switch is resynced for the
            // member found by babyId.
            if ((Integer) params[0] == 2136) {
                SettingManager.getInstance(activity).syncSetting(
                        MemberDeviceUtils.findMemberByUserId(activity.babyId), SettingManager.SettingKey.sms_upload_switch);
            }
        }
        activity.syncingLayout.setVisibility(View.GONE);
    }
}
