/*
 * Receives step history for the detail screen, stores it on the activity, builds rank adapters
 * from it and refreshes the views; failures are ignored.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.adapter.StepRankAdapter;
import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class HealthDetailDataCallback implements ResultCallback {
    final HealthDetailActivity activity;

    HealthDetailDataCallback(HealthDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.historyBean = (StepAllHistoryBean) args[0];
        // Each adapter is rebuilt only when its rank section is present; otherwise the activity
        // keeps whatever adapter it already had, and the views are still refreshed.
        if (activity.historyBean != null && activity.historyBean.rank != null) {
            activity.rankAdapter = new StepRankAdapter(activity, activity.historyBean.rank.getOrder());
        }
        if (activity.historyBean != null && activity.historyBean.friend_rank != null) {
            activity.friendRankAdapter = new StepRankAdapter(activity, activity.historyBean.friend_rank.getOrder());
        }
        activity.refreshViews();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
