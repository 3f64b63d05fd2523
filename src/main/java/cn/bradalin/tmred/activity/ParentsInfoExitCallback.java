/*
 * On success, returns RESULT_OK to the caller and closes the screen. On failure, shows a fixed
 * error toast and keeps the screen open.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.UiHelper;
import android.app.Activity;

class ParentsInfoExitCallback implements ResultCallback {
    final ParentsInfoActivity activity;

    ParentsInfoExitCallback(ParentsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... args) {
        UiHelper.showToast("网络异常");
    }
}
