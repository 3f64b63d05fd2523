/*
 * Click handler bound to one list position and one dialog: it asks the alarm activity to sync that
 * position in single-user mode, then cancels the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class AlarmDeleteListener implements View.OnClickListener {
    final AlarmListViewActivity activity;
    final int position;
    final AlertDialog dialog;

    AlarmDeleteListener(AlarmListViewActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.syncAlarm(AlarmListViewActivity.SINGLE_USER_MODE, position);
        dialog.cancel();
    }
}
