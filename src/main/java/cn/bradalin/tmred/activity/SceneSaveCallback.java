/*
 * Save callback for SceneSetActivity. On success it stores sceneBean through the shared
 * stateHolder and finishes, but only when the captured input text is not blank. On failure with
 * code 2136 it marks scene_holiday_off for the user's device.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;

class SceneSaveCallback implements ResultCallback {

    final SceneSetActivity activity;
    final String input;

    SceneSaveCallback(SceneSetActivity activity, String input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onSuccess(Object... results) {
        // With blank input the activity stays open and nothing is stored locally, even though the
        // save reported success.
        if (!Utils.isBlank(this.input)) {
            BaseActivity.stateHolder.saveScene(this.activity.userId, this.activity.sceneBean);
            this.activity.finish();
        }
    }

    @Override
    public void onFailure(Object... results) {
        // results[0] must be an Integer, or the cast throws.
        if (((Integer) results[0]).intValue() == 2136) {
            SettingManager.getInstance(this.activity)
                    .markSetting(MemberDeviceUtils.getDeviceId(this.activity.userId),
                            SettingManager.SettingKey.scene_holiday_off);
        }
    }
}
