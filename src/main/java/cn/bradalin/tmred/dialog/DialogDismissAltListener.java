/*
 * Click handler that only dismisses the dialog it holds; no callback runs and no cancel listener
 * fires.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissAltListener implements View.OnClickListener {

    final AlertDialog dialog;

    DialogDismissAltListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
