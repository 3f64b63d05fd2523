/*
 * Result callback for saving a contact. On success it writes the activity's contact to the local
 * contact database under timoId and closes the screen; on failure it shows the R.string.netfail
 * toast and keeps the screen open.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.ResultCallback;

class PhoneAddContactsSaveCallback implements ResultCallback {
    final PhoneAddContactsActivity activity;

    PhoneAddContactsSaveCallback(PhoneAddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... result) {
        activity.contactDb.replaceContact(activity.timoId, activity.contact);
        activity.finish();
    }

    @Override
    public void onFailure(Object... result) {
        Toast.makeText(activity, R.string.netfail, Toast.LENGTH_SHORT).show();
    }
}
