/*
 * Confirm-button handler for a BabyDataActivity dialog: it closes the dialog, raises the
 * short-number tips counter held on the shared BaseActivity.stateHolder, and then opens the
 * short-number editor.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class BabyDataConfirmListener implements View.OnClickListener {
    final BabyDataActivity activity;
    final AlertDialog dialog;

    BabyDataConfirmListener(BabyDataActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Read-then-write increment of the shared counter; for example, a count of 2 becomes 3
        // before the editor opens.
        int tipCount = BaseActivity.stateHolder.getShowShortNumTipsCount();
        BaseActivity.stateHolder.setShowShortNumTipsCount(tipCount + 1);
        this.activity.openShortNumEditor();
    }
}
