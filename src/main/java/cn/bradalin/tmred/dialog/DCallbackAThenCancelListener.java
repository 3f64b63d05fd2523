/*
 * Click handler for a collection menu entry that calls onCopy on the listener and then cancels the
 * menu dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DCallbackAThenCancelListener implements View.OnClickListener {

    final DialogUtils.CollectionMenuListener callback;

    final AlertDialog dialog;

    DCallbackAThenCancelListener(DialogUtils.CollectionMenuListener callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // If onCopy throws, the cancel is skipped and the menu stays open.
        this.callback.onCopy();
        this.dialog.cancel();
    }
}
