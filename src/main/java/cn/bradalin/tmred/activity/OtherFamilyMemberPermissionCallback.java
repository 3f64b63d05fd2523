/*
 * After a permission change succeeds, copies the activity's permission into every entry of the
 * shared AppConfig member list whose user_id equals memberId. It then closes the activity.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dataManager.ResultCallback;

class OtherFamilyMemberPermissionCallback implements ResultCallback {
    final OtherFamilyMemberActivity activity;

    OtherFamilyMemberPermissionCallback(OtherFamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        for (int i = 0; i < AppConfig.allUserInfo.members.size(); i++) {
            // memberId is the receiver of equals, so it must be non-null. Entries with a null
            // user_id never match.
            if (this.activity.memberId.equals(AppConfig.allUserInfo.members.get(i).user_id)) {
                AppConfig.allUserInfo.members.get(i).permission = this.activity.permission;
            }
        }
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
