/*
 * Handles the delete button in a ring dialog. If AlarmRingActivity reports the ring id as in use,
 * it asks for confirmation through showDeleteDialog; otherwise it deletes at once via
 * deleteRingOnServer. Either way it cancels the dialog it was given.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.bean.AlarmRingInfoBean;

class AlarmRingActionListener implements View.OnClickListener {

    final AlarmRingActivity activity;
    final AlarmRingInfoBean bean;
    final int position;
    final AlertDialog dialog;

    AlarmRingActionListener(AlarmRingActivity activity, AlarmRingInfoBean bean, int position, AlertDialog dialog) {
        this.activity = activity;
        this.bean = bean;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity.isRingInUse(bean.getId())) {
            activity.showDeleteDialog(bean.getId(), position);
        } else {
            activity.deleteRingOnServer(bean.getId(), position);
        }
        // The dialog is cancelled after the branch, so a confirmation dialog opens while this one
        // is still showing.
        dialog.cancel();
    }
}
