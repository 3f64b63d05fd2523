/*
 * Confirm button of the web screen's dialog: it opens the current page through openInBrowser, then
 * cancels the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class WebDialogConfirmListener implements View.OnClickListener {
    final WebActivity activity;
    final AlertDialog dialog;

    WebDialogConfirmListener(WebActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.openInBrowser();
        dialog.cancel();
    }
}
