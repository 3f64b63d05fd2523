/*
 * Click handler for a collection menu entry that calls onCollect and then cancels the menu dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DCallbackBThenCancelListener implements View.OnClickListener {

    final DialogUtils.CollectionMenuListener callback;

    final AlertDialog dialog;

    DCallbackBThenCancelListener(DialogUtils.CollectionMenuListener callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener action comes first; the dialog is closed only after it returns normally.
        this.callback.onCollect();
        this.dialog.cancel();
    }
}
