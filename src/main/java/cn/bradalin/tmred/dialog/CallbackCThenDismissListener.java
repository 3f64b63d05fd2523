/*
 * Click handler that calls onFirstChoice on a PortraitChoiceListener and then dismisses the dialog
 * it holds.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CallbackCThenDismissListener implements View.OnClickListener {

    final DialogUtils.PortraitChoiceListener callback;

    final AlertDialog dialog;

    CallbackCThenDismissListener(DialogUtils.PortraitChoiceListener callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Order matters: an exception from the callback skips the dismiss and leaves the dialog
        // showing.
        this.callback.onFirstChoice();
        this.dialog.dismiss();
    }
}
