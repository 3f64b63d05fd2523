/*
 * Click handler that reports the second of two choices to a PortraitChoiceListener and then closes
 * the dialog it was built with.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CallbackBThenDismissListener implements View.OnClickListener {

    final DialogUtils.PortraitChoiceListener callback;

    final AlertDialog dialog;

    CallbackBThenDismissListener(DialogUtils.PortraitChoiceListener callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The callback runs first, so if it throws, the dismiss below is never reached.
        this.callback.onSecondChoice();
        this.dialog.dismiss();
    }
}
