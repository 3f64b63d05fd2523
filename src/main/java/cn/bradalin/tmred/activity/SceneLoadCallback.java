/*
 * Load callback that puts the fetched SceneBean on SceneSetAListViewActivity, refreshes the
 * content and the adapter, then adjusts and redraws the holiday switch. Failure is ignored.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class SceneLoadCallback implements ResultCallback {

    final SceneSetAListViewActivity activity;

    SceneLoadCallback(SceneSetAListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... results) {
        // Expects results[0] to be a SceneBean.
        this.activity.sceneBean = (SceneBean) results[0];
        this.activity.refreshContent();
        this.activity.sceneAdapter.updateScene(this.activity.sceneBean);
        // With the holiday feature off, -1 is written, so a later failed save rolls back between
        // -1 and 1.
        if (!this.activity.isHolidayExcludeEnabled()) {
            this.activity.sceneBean.setHolidays_exclude(-1);
        }
        this.activity.updateSwitchIcon();
    }

    @Override
    public void onFailure(Object... results) {
    }
}
