/*
 * Handles a choice in a PhoneBindActivity dialog. Mode 1 sets the association switch image to off
 * and sends status 0; mode 2 shows the pop layout and requests the receive status; any other mode
 * only closes the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.R;

class PhoneBindOptionListener implements View.OnClickListener {
    final PhoneBindActivity activity;
    final int mode;
    final AlertDialog dialog;

    PhoneBindOptionListener(PhoneBindActivity activity, int mode, AlertDialog dialog) {
        this.activity = activity;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            activity.associationSwitch.setImageResource(R.drawable.off);
            activity.sendStatusUpdate(0);
        } else if (mode == 2) {
            activity.showPopLayout();
            activity.requestReceiveStatus();
        }
        dialog.cancel();
    }
}
