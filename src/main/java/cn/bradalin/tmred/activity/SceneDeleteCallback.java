/*
 * Completion callback for a scene-detail action. On success it may remove the setting at the
 * activity's position, then marks the scene modified, stores it through the shared stateHolder and
 * closes the activity. Failure does nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

class SceneDeleteCallback implements ResultCallback {

    final SceneSetDetailActivity activity;
    final int index;

    SceneDeleteCallback(SceneSetDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSuccess(Object... results) {
        // index carries the action type, and only DEL removes an entry. The bounds check skips
        // removal when setting is null or when position is past the end.
        if (this.index == SceneSetDetailActivity.ActionType.DEL.getValue()) {
            if (this.activity.sceneBean.setting != null && this.activity.sceneBean.setting.size() > this.activity.position) {
                this.activity.sceneBean.setting.remove(this.activity.position);
            }
        }
        this.activity.sceneBean.setModified(1);
        BaseActivity.stateHolder.saveScene(this.activity.userId, this.activity.sceneBean);
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... results) {
    }
}
