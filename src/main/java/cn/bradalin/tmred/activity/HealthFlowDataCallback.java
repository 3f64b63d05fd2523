/*
 * Stores the step history passed as the first result argument on the flow activity and redraws its
 * chart; a failure leaves both untouched.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class HealthFlowDataCallback implements ResultCallback {
    final HealthFlowActivity activity;

    HealthFlowDataCallback(HealthFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.historyBean = (StepAllHistoryBean) args[0];
        activity.refreshChart();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
