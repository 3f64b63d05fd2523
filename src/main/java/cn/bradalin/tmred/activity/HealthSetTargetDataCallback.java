/*
 * After a target is saved, caches the target and report for the user, then leaves the screen in
 * the way the activity's from value selects. FromSpace and FromSpaceSet return a result and
 * finish. FromInitSet records the user as current and opens the health page, and any other value
 * does nothing further.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;

import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.DeviceStateUpdater;

import java.util.List;

class HealthSetTargetDataCallback implements ResultCallback {
    final HealthSetTargetActivity activity;

    HealthSetTargetDataCallback(HealthSetTargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        // The target is cached under the user whose target was set.
        UserDataCache.setHealthTarget(activity.userId, activity.target);
        UserDataCache.saveStringIfValid(activity.userId, activity.report);

        Intent i = new Intent();
        List<ProfileBean> profiles = (List<ProfileBean>) args[0];
        if (activity.from.equals("FromSpace")) {
            for (ProfileBean profile : profiles) {
                // This test ignores the loop's profile: when the activity's user is the session
                // user, the first pass returns MyTarget and stops, otherwise a matching profile is
                // sent; an empty list sends neither.
                if (activity.userId.equals(activity.session.getUserId())) {
                    i.putExtra("MyTarget", activity.target);
                    break;
                } else if (activity.userId.equals(profile.user_id)) {
                    i.putExtra("ProfileBean", profile);
                    break;
                }
            }
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        } else if (activity.from.equals("FromInitSet")) {
            DeviceStateUpdater.currentUserId = activity.userId;
            activity.openHealthPage();
        } else if (activity.from.equals("FromSpaceSet")) {
            for (ProfileBean profile : profiles) {
                if (activity.userId.equals(profile.user_id)) {
                    i.putExtra("ProfileBean", profile);
                    break;
                }
            }
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }

    @Override
    public void onFailure(Object... args) {
    }
}
