/*
 * Click listener for the cancel button of a PhoneAddContactsActivity dialog. It cancels the dialog
 * and nothing else, so the contact list stays untouched.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class PhoneAddContactsCancelListener implements View.OnClickListener {
    final PhoneAddContactsActivity activity;
    final AlertDialog dialog;

    PhoneAddContactsCancelListener(PhoneAddContactsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
