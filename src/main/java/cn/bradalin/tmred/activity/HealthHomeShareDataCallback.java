/*
 * Puts the step history from the first result argument on the home share activity and recomputes
 * its stats; on failure nothing changes.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class HealthHomeShareDataCallback implements ResultCallback {
    final HealthHomeShareActivity activity;

    HealthHomeShareDataCallback(HealthHomeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.stepHistory = (StepAllHistoryBean) args[0];
        activity.updateStats();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
