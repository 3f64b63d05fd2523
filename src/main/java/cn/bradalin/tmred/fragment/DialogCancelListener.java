/*
 * Click listener that cancels the AlertDialog given at construction, whatever view it is attached
 * to.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final AlertDialog dialog;

    DialogCancelListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
