package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.bean.AlarmRingInfoBean;

/**
 * Sends the bean's current id and name to renameRingOnServer, then closes the dialog.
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
        // The name comes from the bean, so it must be set on the bean before this click.
        activity.renameRingOnServer(bean.getId(), bean.getName());
        dialog.cancel();
    }
}
