/*
 * Result callback for submitting a contact from PhoneAddM1ContactsActivity. Success returns
 * RESULT_OK to the caller and finishes; failure shows a fixed short toast and keeps the form open
 * for another try.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.widget.Toast;

import cn.bradalin.tmred.dataManager.ResultCallback;

class PhoneAddM1ContactsSaveCallback implements ResultCallback {
    final PhoneAddM1ContactsActivity activity;

    PhoneAddM1ContactsSaveCallback(PhoneAddM1ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... result) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(Object... result) {
        Toast.makeText(activity, "联系人设置失败", Toast.LENGTH_SHORT).show();
    }
}
