/*
 * Replaces the space activity's medal list with the delivered medals, or empties it on null, then
 * redraws only when Utils.isTopActivity reports the space activity on top.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.MedalBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

class HealthSpaceMembersCallback implements ResultCallback {
    final HealthSpaceActivity activity;

    HealthSpaceMembersCallback(HealthSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        activity.medals.clear();
        List<MedalBean> data = (List<MedalBean>) args[0];
        if (data != null) {
            activity.medals.addAll(data);
        }
        // The data update happens regardless; only the redraw is skipped.
        if (Utils.isTopActivity(activity, HealthSpaceActivity.class)) {
            activity.refreshViews();
        }
    }

    @Override
    public void onFailure(Object... args) {
    }
}
