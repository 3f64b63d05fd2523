/*
 * Result callback for saving the holiday-exclusion switch on SceneSetAListViewActivity. On success
 * it writes the activity's current sceneBean through PreferenceStore. On failure it rolls back
 * holidays_exclude and redraws the switch icon.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

// ——— 除假日开关保存回调：成功则写入本地，失败则回退状态 ———
class SceneHolidayCallback implements ResultCallback {

    final SceneSetAListViewActivity activity;

    SceneHolidayCallback(SceneSetAListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... results) {
        PreferenceStore.getInstance().saveScene(this.activity.userId, this.activity.sceneBean);
    }

    @Override
    public void onFailure(Object... results) {
        // 保存失败，回退假日状态
        if (this.activity.isHolidayExcludeEnabled()) {
            if (this.activity.sceneBean.getHolidays_exclude() == 0) {
                this.activity.sceneBean.setHolidays_exclude(1);
            } else {
                this.activity.sceneBean.setHolidays_exclude(0);
            }
        } else if (this.activity.sceneBean.getHolidays_exclude() == -1) {
            this.activity.sceneBean.setHolidays_exclude(1);
        } else {
            this.activity.sceneBean.setHolidays_exclude(-1);
        }
        this.activity.updateSwitchIcon();
        // Expects results[0] to be an Integer; any other type makes the cast throw. Code 2136 also
        // marks scene_holiday_off for this user's device through SettingManager.
        if (((Integer) results[0]).intValue() == 2136) {
            SettingManager.getInstance(this.activity)
                    .markSetting(MemberDeviceUtils.getDeviceId(this.activity.userId),
                            SettingManager.SettingKey.scene_holiday_off);
        }
    }
}
