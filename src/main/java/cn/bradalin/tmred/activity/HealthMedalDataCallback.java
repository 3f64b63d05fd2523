/*
 * Replaces the medal activity's list with the delivered medals, then picks the current medal and
 * refreshes the views.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.MedalBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class HealthMedalDataCallback implements ResultCallback {
    final HealthMedalActivity activity;

    HealthMedalDataCallback(HealthMedalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        // Clearing comes first, so a null result leaves the list empty and skips both the medal
        // lookup and the refresh.
        activity.medals.clear();
        List<MedalBean> data = (List<MedalBean>) args[0];
        if (data != null) {
            activity.medals.addAll(data);
            activity.medal = activity.findMedal();
            activity.refreshViews();
        }
    }

    @Override
    public void onFailure(Object... args) {
    }
}
