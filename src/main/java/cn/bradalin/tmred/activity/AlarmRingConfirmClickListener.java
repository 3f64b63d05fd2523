/*
 * Confirms a ring deletion: it passes the stored ring id and list position to deleteRingOnServer,
 * then cancels the dialog it was built with.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class AlarmRingConfirmClickListener implements View.OnClickListener {

    final AlarmRingActivity activity;
    /**
     * Id of the ring to delete; position is its index in the activity's list.
     */
    final long id;
    final int position;
    final AlertDialog dialog;

    AlarmRingConfirmClickListener(AlarmRingActivity activity, long id, int position, AlertDialog dialog) {
        this.activity = activity;
        this.id = id;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.deleteRingOnServer(id, position);
        dialog.cancel();
    }
}
