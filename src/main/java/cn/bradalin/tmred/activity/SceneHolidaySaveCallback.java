/*
 * Save-result handling for the holiday button on SceneSetActivity. On success it persists
 * sceneBean through PreferenceStore. On failure it undoes the holidays_exclude change and then
 * redraws the holiday button.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

// ——— 设置页除假日开关保存回调：成功则写入本地，失败则回退状态 ———
class SceneHolidaySaveCallback implements ResultCallback {

    final SceneSetActivity activity;

    SceneHolidaySaveCallback(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... results) {
        PreferenceStore.getInstance().saveScene(this.activity.userId, this.activity.sceneBean);
    }

    @Override
    public void onFailure(Object... results) {
        // 保存失败，回退假日状态
        if (this.activity.isHolidayOffEnabled()) {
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
        this.activity.updateHolidayButton();
        // results[0] must be an Integer. Code 2136 also records scene_holiday_off against the
        // device id for userId.
        if (((Integer) results[0]).intValue() == 2136) {
            SettingManager.getInstance(this.activity)
                    .markSetting(MemberDeviceUtils.getDeviceId(this.activity.userId),
                            SettingManager.SettingKey.scene_holiday_off);
        }
    }
}
