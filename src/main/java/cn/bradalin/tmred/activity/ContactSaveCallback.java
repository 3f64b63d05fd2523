/*
 * Result callback for a contact save. On success it writes the contact through contactDao,
 * renumbers and stores the list order, then closes the activity. On failure it shows the netfail
 * toast and the screen stays open.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.ResultCallback;

class ContactSaveCallback implements ResultCallback {
    final PhoneT2AddorEditContactActivity activity;

    ContactSaveCallback(PhoneT2AddorEditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... data) {
        activity.contactDao.replaceContact(activity.timoId, activity.contact);
        // A null or empty list skips renumbering, and the activity still finishes.
        if (activity.contactsList != null && activity.contactsList.size() > 0) {
            // idx is 1-based and follows list order, so three contacts get 1, 2 and 3 before
            // updateContactIndexes saves them.
            for (int i = 0; i < activity.contactsList.size(); i++) {
                activity.contactsList.get(i).idx = i + 1;
            }
            activity.contactDao.updateContactIndexes(activity.contactsList, activity.timoId);
        }
        activity.finish();
    }

    @Override
    public void onFailure(Object... data) {
        Toast.makeText(activity, R.string.netfail,
                Toast.LENGTH_SHORT).show();
    }
}
