/*
 * Reports the outcome of changing the friend-radar switch. Success only logs. Failure can roll
 * back the switch shown in the fragment, and for error code 2136 it stores the friend_radar_switch
 * setting for the member found by the fragment's user id.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class RadarSwitchCallback implements ResultCallback {

    final TimoSetPrivacyFragment fragment;
    final int targetOpen;

    RadarSwitchCallback(TimoSetPrivacyFragment fragment, int isOpen) {
        this.fragment = fragment;
        this.targetOpen = isOpen;
    }

    @Override
    public void onSuccess(Object... args) {
        LogUtils.info(fragment.tag, " set isRadarMakeFriendsOpen success!, isOpen? " + fragment.friendRadarSwitch);
    }

    @Override
    public void onFailure(Object... args) {
        // 回滚上一次开关状态，并且隐藏正在同步中状态
        if (targetOpen == 0){
            // Rollback happens only when targetOpen is 0. It flips the current value (1 becomes 0,
            // 0 becomes 1), redraws the switches and hides the syncing layout.
            fragment.friendRadarSwitch = (fragment.friendRadarSwitch == 0) ? 1 : 0;
            fragment.updateSwitchImages();
            fragment.syncingLayout.setVisibility(View.GONE);
        }
        LogUtils.info(fragment.tag, " set isRadarMakeFriendsOpen failure, now isRadarMakeFriendsOpen: " + fragment.friendRadarSwitch);
        if (args != null){
            // The length check keeps args[0] from being read on an empty array; the cast needs the
            // first argument to be an Integer.
            if (args.length > 0 && (int)args[0] == 2136) {
                SettingManager.getInstance(fragment.getActivity()).setValue(MemberDeviceUtils.findMemberByUserId(fragment.userId), SettingManager.SettingKey.friend_radar_switch);
            }
        }
    }
}
