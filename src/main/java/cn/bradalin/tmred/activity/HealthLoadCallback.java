/*
 * Ties a profile load to its index and reports completion to the health activity with that index
 * whether the load succeeded or failed, so one completion path serves both outcomes.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

class HealthLoadCallback implements ResultCallback {
    final HealthActivity activity;
    final int index;

    HealthLoadCallback(HealthActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.onProfilesLoaded(index);
    }

    @Override
    public void onFailure(Object... args) {
        activity.onProfilesLoaded(index);
    }
}
