/*
 * Ignores the result arguments: on success it rereads the whole profile map from UserDataCache
 * into the home share activity and updates its progress; failure does nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.dataManager.UserDataCache;

class HealthHomeShareLocalCallback implements ResultCallback {
    final HealthHomeShareActivity activity;

    HealthHomeShareLocalCallback(HealthHomeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.profileMap = UserDataCache.getProfileMap();
        activity.updateProgress();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
