/*
 * Delete button of a fence menu dialog: deletes the fence at the stored position, then cancels the
 * dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class FenceDeleteClickListener implements View.OnClickListener {
    final FenceActivity activity;
    final int position;
    final AlertDialog dialog;

    FenceDeleteClickListener(FenceActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The fence is looked up when the button is clicked, so the list must still have that
        // index.
        this.activity.deleteFence(this.activity.fences.get(this.position));
        this.dialog.cancel();
    }
}
