package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.bean.AlarmRingInfoBean;

/**
 * Opens the rename dialog with the ring's current name, then closes the edit dialog.
 */
class AlarmRingNameConfirmListener implements View.OnClickListener {

    final AlarmRingActivity activity;
    final AlarmRingInfoBean bean;
    final AlertDialog dialog;

    AlarmRingNameConfirmListener(AlarmRingActivity activity, AlarmRingInfoBean bean, AlertDialog dialog) {
        this.activity = activity;
        this.bean = bean;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.showRenameDialog(bean.getId(), bean.getName());
        dialog.cancel();
    }
}
