package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the short-number explanation, counts it as shown once more, then adds an empty short
 * number row.
 */
class PhoneAddM1ContactsConfirmListener implements View.OnClickListener {
    final PhoneAddM1ContactsActivity activity;
    final AlertDialog dialog;

    PhoneAddM1ContactsConfirmListener(PhoneAddM1ContactsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The read and the write are two steps, so two concurrent clicks could count only once.
        int index = BaseActivity.stateHolder.getCounter();
        BaseActivity.stateHolder.setCounter(index + 1);
        activity.addShortNumberItem("");
    }
}
