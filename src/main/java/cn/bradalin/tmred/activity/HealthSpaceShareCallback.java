/*
 * Saves the string form of the first result argument through UserDataCache.saveStringIfValid,
 * keyed by the space activity's profile user id; failures are ignored.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.dataManager.UserDataCache;

class HealthSpaceShareCallback implements ResultCallback {
    final HealthSpaceActivity activity;

    HealthSpaceShareCallback(HealthSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        UserDataCache.saveStringIfValid(activity.profile.user_id, args[0].toString());
    }

    @Override
    public void onFailure(Object... args) {
    }
}
