/*
 * Stores the step history on the share rank activity, builds a rank adapter over the list returned
 * by limitToTopFive, and refreshes the header.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.adapter.StepRankAdapter;
import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class HealthShareRankDataCallback implements ResultCallback {
    final HealthShareRankActivity activity;

    HealthShareRankDataCallback(HealthShareRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.historyBean = (StepAllHistoryBean) args[0];
        // ShowType 2 selects the friend ranking and any other value uses the overall rank; if the
        // chosen section is missing, the old adapter stays but the header is still refreshed.
        if (activity.showType == 2) {
            if (activity.historyBean != null && activity.historyBean.friend_rank != null) {
                activity.rankAdapter = new StepRankAdapter(activity,
                    activity.limitToTopFive(activity.historyBean.friend_rank.getOrder()));
            }
        } else {
            if (activity.historyBean != null && activity.historyBean.rank != null) {
                activity.rankAdapter = new StepRankAdapter(activity,
                    activity.limitToTopFive(activity.historyBean.rank.getOrder()));
            }
        }
        activity.refreshHeader();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
