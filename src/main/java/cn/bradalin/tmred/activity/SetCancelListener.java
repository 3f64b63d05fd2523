/*
 * Click listener that cancels its AlertDialog; the SetActivity reference is stored but the click
 * does not use it.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class SetCancelListener implements View.OnClickListener {
    final SetActivity activity;
    final AlertDialog dialog;

    SetCancelListener(SetActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.cancel();
    }
}
