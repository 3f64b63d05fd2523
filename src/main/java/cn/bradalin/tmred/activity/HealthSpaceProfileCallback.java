/*
 * On success, reloads the profile map from UserDataCache, selects the entry for the activity's
 * user as its profile and redraws; the result arguments are not read.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.dataManager.UserDataCache;

class HealthSpaceProfileCallback implements ResultCallback {
    final HealthSpaceActivity activity;

    HealthSpaceProfileCallback(HealthSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.profileMap = UserDataCache.getProfileMap();
        activity.profile = activity.profileMap.get(activity.userId);
        activity.refreshViews();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
