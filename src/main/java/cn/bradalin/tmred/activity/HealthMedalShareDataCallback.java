/*
 * Refills the medal share activity's medal list from the first result argument, selects its medal
 * through findMedal and redraws.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.MedalBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class HealthMedalShareDataCallback implements ResultCallback {
    final HealthMedalShareActivity activity;

    HealthMedalShareDataCallback(HealthMedalShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        // The list is emptied before the null check, so null data yields an empty list with no
        // lookup and no redraw.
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
