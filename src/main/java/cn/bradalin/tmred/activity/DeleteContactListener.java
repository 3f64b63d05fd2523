/*
 * Dialog button listener that removes entries whose user_id matches the current contact from
 * contactsList. It then sends the remaining list to the server and closes the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;


class DeleteContactListener implements View.OnClickListener {
    final PhoneT2AddorEditContactActivity activity;
    final AlertDialog dialog;

    DeleteContactListener(PhoneT2AddorEditContactActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        for (int i = 0; i < activity.contactsList.size(); i++) {
            if (activity.contactsList.get(i).user_id == activity.contact.user_id) {
                activity.contactsList.remove(i);
            }
        }
        activity.syncAllContactsToServer();
        dialog.dismiss();
    }
}
