/*
 * Result callback for ParentsInfoSetActivity that does nothing on success, leaving the screen as
 * it is, and shows a fixed failure toast on failure.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.UiHelper;

class ParentsInfoSetQuietCallback implements ResultCallback {
    final ParentsInfoSetActivity activity;

    ParentsInfoSetQuietCallback(ParentsInfoSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... result) {
    }

    @Override
    public void onFailure(Object... result) {
        UiHelper.showToast("网络异常");
    }
}
