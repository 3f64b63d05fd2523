/*
 * After the settings load succeeds, copies the current user's headline switch and data lane values
 * from the shared state holder into the activity. applyDeviceRules then acts on them. A failure
 * changes nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

class TeemoNewsLoadCallback implements ResultCallback {

    final TeemoNewsActivity activity;

    TeemoNewsLoadCallback(TeemoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        this.activity.headlineState = (BaseActivity.stateHolder.getHeadlineSwitch(this.activity.userId));
        this.activity.dataLaneState = (BaseActivity.stateHolder.getHeadlineDataLane(this.activity.userId));
        this.activity.applyDeviceRules();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
