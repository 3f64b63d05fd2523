/*
 * Handles the cancel button of the install dialog: it ends the flow through the callback, reports
 * the click and dismisses the dialog without installing.
 */
package cn.bradalin.tmred.utils;

import android.view.View;

final class UpdateCancelListener implements View.OnClickListener {
    UpdateCancelListener() {
    }

    @Override
    public void onClick(View view) {
        if (UpdateManager.callback != null) {
            UpdateManager.callback.onResult(true);
        }
        ReportUtils.reportClick("app", "appautoupdatecancel");
        UpdateManager.dialog.dismiss();
    }
}
