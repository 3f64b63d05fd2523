/*
 * Handles the add button of a dialog. It closes the dialog, increments the shared add-contact
 * counter, and opens the phone editor in add mode with 0 as the second argument.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class ParentsInfoAddClickListener implements View.OnClickListener {
    final ParentsInfoActivity activity;
    final AlertDialog dialog;

    ParentsInfoAddClickListener(ParentsInfoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // The read and the write are separate calls, so each tap moves the count from n to n + 1.
        int count = BaseActivity.stateHolder.getAddContactCount();
        BaseActivity.stateHolder.setAddContactCount(count + 1);
        this.activity.openPhoneEditor(PhoneNumberM1ContactsActivity.ContactOpType.add.getValue(), 0);
    }
}
