/*
 * Click handler for a collection menu entry that calls onDelete on the listener and then cancels
 * the menu dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DCallbackThenCancelListener implements View.OnClickListener {

    final DialogUtils.CollectionMenuListener callback;

    final AlertDialog dialog;

    DCallbackThenCancelListener(DialogUtils.CollectionMenuListener callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The callback runs before cancel, so an exception here leaves the menu visible.
        this.callback.onDelete();
        this.dialog.cancel();
    }
}
