/*
 * Confirm handler for deleting a contact. It removes list entries whose ring matches the
 * activity's current contact, uploads the remaining list, then dismisses the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;


class PhoneAddContactsDeleteListener implements View.OnClickListener {
    final PhoneAddContactsActivity activity;
    final AlertDialog dialog;

    PhoneAddContactsDeleteListener(PhoneAddContactsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Entries are matched on their ring value, not on object identity.
        for (int i = 0; i < activity.contactList.size(); i++) {
            if (activity.contactList.get(i).ring == activity.contact.ring) {
                activity.contactList.remove(i);
            }
        }
        activity.uploadContacts();
        dialog.dismiss();
    }
}
