/*
 * Result callback that reports RESULT_OK to the caller and closes PhoneAddContactsActivity on
 * success. A failure does nothing, so the user stays on the screen with no feedback.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

class PhoneAddContactsSuccessCallback implements ResultCallback {
    final PhoneAddContactsActivity activity;

    PhoneAddContactsSuccessCallback(PhoneAddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... result) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(Object... result) {

    }
}
