/*
 * OK-button handler for showHandleDialogWithIntent: starts the stored intent from the stored
 * context, then dismisses the dialog; if startActivity throws, the dismiss is never reached.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class StartActivityListener implements View.OnClickListener {
    final Context context;
    final Intent intent;
    final AlertDialog dialog;

    StartActivityListener(Context context, Intent intent, AlertDialog dialog) {
        this.context = context;
        this.intent = intent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(intent);
        dialog.dismiss();
    }
}
