/*
 * Stores the delivered step history on the medal share activity and copies its rank across when
 * present; no view is refreshed here.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class HealthMedalShareRankCallback implements ResultCallback {
    final HealthMedalShareActivity activity;

    HealthMedalShareRankCallback(HealthMedalShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.stepHistory = (StepAllHistoryBean) args[0];
        // A missing history or rank leaves the earlier rank value in place.
        if (activity.stepHistory != null && activity.stepHistory.rank != null) {
            activity.rank = activity.stepHistory.rank;
        }
    }

    @Override
    public void onFailure(Object... args) {
    }
}
