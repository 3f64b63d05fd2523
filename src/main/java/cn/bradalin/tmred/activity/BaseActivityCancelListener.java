package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler that cancels the AlertDialog passed in, for dialogs raised by BaseActivity.
 */
class BaseActivityCancelListener implements View.OnClickListener {
    final BaseActivity activity;
    final AlertDialog dialog;

    BaseActivityCancelListener(BaseActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // Uses cancel rather than dismiss, so a cancel listener on the dialog also runs.
        this.dialog.cancel();
    }
}
