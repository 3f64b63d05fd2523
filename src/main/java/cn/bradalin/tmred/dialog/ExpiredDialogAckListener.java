/*
 * Acknowledge handler that reports the click, stores a per-user flag in the shared DialogUtils
 * settings and then cancels the dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

final class ExpiredDialogAckListener implements View.OnClickListener {

    final AlertDialog dialog;

    ExpiredDialogAckListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("setting", "dialogrenewalsknow");
        // The key joins a fixed prefix and the current user id, so user id 42 gives
        // Expired_Dialog_42 and each user keeps a separate flag.
        DialogUtils.settings.putValue("Expired_Dialog_" + DialogUtils.settings.getUserId(), Boolean.valueOf(true));
        this.dialog.cancel();
    }
}
