/*
 * Handles the result of a headline setting request, and only failure does work. When requestMode
 * is 0 it flips the switch state back, re-enables that switch, redraws the images and hides
 * loadingLayout. If args[0] is error code 2136, the failure is passed to SettingManager for the
 * member device of the current user.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.RelativeLayout;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class TeemoNewsSwitchCallback implements ResultCallback {

    final TeemoNewsActivity activity;
    /**
     * 0 marks a request whose switch was already flipped in the UI; other modes skip the revert
     * and leave loadingLayout as it is.
     */
    final int requestMode;
    final int switchType;
    final int switchState;
    final RelativeLayout loadingLayout;

    TeemoNewsSwitchCallback(TeemoNewsActivity activity,
                            int requestMode, int switchType, int switchState,
                            RelativeLayout loadingLayout) {
        this.activity = activity;
        this.requestMode = requestMode;
        this.switchType = switchType;
        this.switchState = switchState;
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void onSuccess(Object... args) {
    }

    @Override
    public void onFailure(Object... args) {
        if (this.requestMode == 0) {
            // revert the switch that was toggled optimistically
            if (this.switchType == 1) {
                // A headline state of 1 becomes 0; any other value becomes 1.
                this.activity.headlineState = (this.activity.headlineState == 1 ? 0 : 1);
                this.activity.wifiSwitchView.setEnabled(true);
            } else {
                // The data lane uses 1 and 2 rather than 0 and 1: 1 becomes 2, and any other value
                // becomes 1.
                this.activity.dataLaneState = (this.activity.dataLaneState == 1 ? 2 : 1);
                this.activity.newsSwitchView.setEnabled(true);
            }
            this.activity.refreshSwitchImages();
        }
        LogUtils.log(" set auto_answer_call failure, now SWitchState: "
                + this.switchState);
        if ((args != null) && (args.length > 0)) {
            // When present, args[0] must be an Integer error code; another type throws
            // ClassCastException here.
            int i = ((Integer) args[0]).intValue();
            if (i == 2136)
                SettingManager.getInstance(this.activity).handleSettingError(
                        MemberDeviceUtils.getMemberDevice(this.activity.userId),
                        SettingManager.SettingKey.teemoHeadLine);
        }
        if (this.requestMode == 0) {
            this.loadingLayout.setVisibility(View.GONE);
            return;
        }
    }
}
