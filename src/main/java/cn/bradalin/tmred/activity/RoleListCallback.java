/*
 * Result callback for the ring list. It keeps the full list, filters it to level 1 for display,
 * builds a new RingSelectAdapter, refreshes the list and preselects the current contact's ring. A
 * null list or a failure leaves the activity's lists as they were.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.adapter.RingSelectAdapter;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

class RoleListCallback implements ResultCallback {
    final PhoneT2RoleActivity activity;

    RoleListCallback(PhoneT2RoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... data) {
        List allRingList = (List) data[0];
        if (allRingList != null) {
            activity.allRings = allRingList;
            activity.ringList = Utils.filterRingsByLevel((List) activity.allRings, 1);
            activity.roleAdapter = new RingSelectAdapter(activity, activity.ringList, activity.voiceVolumeLayout);
            activity.refreshRoleList();
            // 设置已选中的角色
            if (activity.currentContact != null && activity.currentContact.ring != 0) {
                // A ring value of 0 skips preselection.
                activity.selectRingById(activity.currentContact.ring);
            }
        }
    }

    @Override
    public void onFailure(Object... data) {
    }
}
