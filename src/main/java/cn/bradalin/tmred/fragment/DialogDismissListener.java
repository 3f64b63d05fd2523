/*
 * Click listener that closes the AlertDialog it was built with; the stored fragment reference is
 * not used on click.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final TimoFragment fragment;
    final AlertDialog dialog;

    DialogDismissListener(TimoFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
