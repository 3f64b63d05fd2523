/*
 * Result callback for a setting change on the control fragment, keyed by fragment.type. On success
 * it only hides the status view, and only for contact_filter_closed. On failure it rolls
 * fragment.value back, flipping the 0/1 filter flag or restoring savedValue for game_play_count,
 * then hides the status view. For error code 2136 it also asks SettingManager to update that
 * setting for the member found by userId.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.DataCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class ContactFilterObserver implements DataCallback {
    final TimoControlFragment fragment;

    ContactFilterObserver(TimoControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... objects) {
        if (fragment.type.equals("contact_filter_closed")) {
            fragment.updateStatus(View.GONE);
        }
    }

    @Override
    public void onFailure(Object... objects) {
        // value is handled as a 0/1 toggle, so undoing the failed change means flipping it: 1
        // becomes 0 and any other value becomes 1.
        if (fragment.type.equals("contact_filter_closed")) {
            if (fragment.value == 1) {
                fragment.value = 0;
            } else {
                fragment.value = 1;
            }
        } else if (fragment.type.equals("game_play_count")) {
            fragment.value = fragment.savedValue;
        }

        // This runs for every type, so the status view is hidden even when value was left
        // unchanged.
        fragment.updateStatus(View.GONE);

        // Only the first extra is read, as an Integer error code; with no extras the failure ends
        // after the rollback.
        if (objects != null && objects.length > 0) {
            int errorCode = (Integer) objects[0];
            if (errorCode == 2136) {
                SettingManager settingManager = SettingManager.getInstance(fragment.getActivity());
                UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(fragment.userId);
                if (fragment.type.equals("contact_filter_closed")) {
                    settingManager.update(member, SettingManager.SettingKey.contact_filter_closed);
                } else if (fragment.type.equals("game_play_count")) {
                    settingManager.update(member, SettingManager.SettingKey.game);
                }
            }
        }
    }
}
