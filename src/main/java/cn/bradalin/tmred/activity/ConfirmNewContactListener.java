/*
 * Dialog button listener that closes the dialog, raises the shared short-number count by one and
 * adds a new empty short-number row.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class ConfirmNewContactListener implements View.OnClickListener {
    final PhoneT2AddorEditContactActivity activity;
    final AlertDialog dialog;

    ConfirmNewContactListener(PhoneT2AddorEditContactActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        int shortNumCount = BaseActivity.stateHolder.getShortNumCount();
        // The pre-increment stores the new value, so a count of 2 is saved as 3 before the row is
        // added.
        BaseActivity.stateHolder.setShortNumCount(++shortNumCount);
        activity.addShortNumView("");
    }
}
