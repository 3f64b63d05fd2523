/*
 * Acknowledge handler for a renewal notice that reports the click, records through DialogUtils
 * that the notice was shown for this device, then cancels the dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.utils.ReportUtils;

final class RenewalKnowListener implements View.OnClickListener {

    final DeviceBean device;

    final AlertDialog dialog;

    RenewalKnowListener(DeviceBean device, AlertDialog dialog) {
        this.device = device;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("setting", "dialogrenewalsknow");
        // The device is marked before the dialog closes, so the record is made even though cancel
        // may trigger other listeners.
        DialogUtils.markRenewalShown(device);
        dialog.cancel();
    }
}
