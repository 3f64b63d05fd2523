/*
 * Result callback for ParentsInfoSetActivity. On success it sets RESULT_OK and closes the activity
 * so the caller sees the change; on failure it keeps the screen open and shows a fixed toast.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.UiHelper;

class ParentsInfoSetCallback implements ResultCallback {
    final ParentsInfoSetActivity activity;

    ParentsInfoSetCallback(ParentsInfoSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... result) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(Object... result) {
        UiHelper.showToast("网络异常");
    }
}
