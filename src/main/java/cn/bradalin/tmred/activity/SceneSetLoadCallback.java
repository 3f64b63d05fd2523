/*
 * Load callback for SceneSetActivity. It stores the fetched SceneBean, forces holidays_exclude to
 * -1 when the holiday-off feature is off, then applies the data and refreshes the views.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

// ——— 情景设置 ———
class SceneSetLoadCallback implements ResultCallback {

    final SceneSetActivity activity;

    SceneSetLoadCallback(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... results) {
        this.activity.sceneBean = (SceneBean) results[0];
        // The -1 marking means a later failed save rolls back between -1 and 1 rather than between
        // 0 and 1.
        if (!this.activity.isHolidayOffEnabled()) {
            this.activity.sceneBean.setHolidays_exclude(-1);
        }
        this.activity.applySceneData();
        this.activity.refreshViews();
    }

    @Override
    public void onFailure(Object... results) {
    }
}
