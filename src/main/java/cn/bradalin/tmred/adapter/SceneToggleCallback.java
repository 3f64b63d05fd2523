/*
 * Handles the result of saving a scene after one setting's switch was flipped. On success it
 * stores the bean in PreferenceStore under the adapter's user id and redraws the list. On failure
 * it flips that setting back, and error code 2136 also marks the member as not supporting scenes
 * through SettingManager.
 */
package cn.bradalin.tmred.adapter;

import android.app.Activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

class SceneToggleCallback implements ResultCallback {

    final SceneSetAdapter adapter;
    final int position;

    SceneToggleCallback(SceneSetAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess(Object... data) {
        PreferenceStore.getInstance().saveScene(adapter.userId, adapter.sceneBean);
        adapter.updateScene(adapter.sceneBean);
    }

    @Override
    public void onFailure(Object... data) {
        if (adapter.sceneBean.setting.get(position).state == 0) {
            adapter.sceneBean.setting.get(position).state = 1;
        } else {
            adapter.sceneBean.setting.get(position).state = 0;
        }
        // data[0] must be an Integer error code, and for code 2136 the adapter's context must be
        // an Activity.
        int errorCode = (Integer) data[0];
        // 2136: 设备不支持情景模式
        if (errorCode == 2136) {
            SettingManager.getInstance((Activity) adapter.context)
                    .set(MemberDeviceUtils.findMemberByUserId(adapter.userId)
                            , SettingManager.SettingKey.scene_not_support);
        }
    }

}
