/*
 * Dismiss button for the web screen's dialog; it cancels the dialog and changes nothing on the
 * activity.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class WebDialogDismissListener implements View.OnClickListener {
    final WebActivity activity;
    final AlertDialog dialog;

    WebDialogDismissListener(WebActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
