/*
 * Result callback that reports RESULT_OK and closes the add/edit contact screen on success. On
 * failure it does nothing and the screen stays open.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

class SaveFinishCallback implements ResultCallback {
    final PhoneT2AddorEditContactActivity activity;

    SaveFinishCallback(PhoneT2AddorEditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... data) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(Object... data) {
    }
}
