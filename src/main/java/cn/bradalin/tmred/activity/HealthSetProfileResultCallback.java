/*
 * On success, returns to the caller with RESULT_OK and the profile whose user_id matches the
 * activity's user, then finishes; failure leaves the screen open.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;

import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class HealthSetProfileResultCallback implements ResultCallback {
    final HealthSetActivity activity;

    HealthSetProfileResultCallback(HealthSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        List<ProfileBean> profiles = (List<ProfileBean>) args[0];
        Intent i = new Intent();
        // The first match wins; with no match the result intent carries no ProfileBean extra.
        for (ProfileBean profile : profiles) {
            if (activity.userId.equals(profile.user_id)) {
                i.putExtra("ProfileBean", profile);
                break;
            }
        }
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
