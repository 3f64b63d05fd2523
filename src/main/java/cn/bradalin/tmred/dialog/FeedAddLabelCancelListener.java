/*
 * Cancels the dialog it was built with. Using cancel() and not dismiss() also runs the dialog's
 * cancel listener, if one is set.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancels the label dialog. This behaves the same as CancelClickListener.
 */
final class FeedAddLabelCancelListener implements View.OnClickListener {
    final AlertDialog dialog;

    FeedAddLabelCancelListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
