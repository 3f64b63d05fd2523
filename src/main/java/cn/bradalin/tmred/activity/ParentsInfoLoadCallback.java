/*
 * Marks the activity's data as changed when the request succeeds. On failure, only a fixed error
 * toast is shown and dataChanged keeps its value.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.UiHelper;

class ParentsInfoLoadCallback implements ResultCallback {
    final ParentsInfoActivity activity;

    ParentsInfoLoadCallback(ParentsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        this.activity.dataChanged = true;
    }

    @Override
    public void onFailure(Object... args) {
        UiHelper.showToast("网络异常");
    }
}
