/*
 * Handles a button in a PhoneBindActivity dialog. Mode 0 shows a fixed result message; mode 1
 * shows another message, sets receiveEnabled and turns the association switch image back on. The
 * dialog is cancelled for every mode.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.R;

class PhoneBindResultListener implements View.OnClickListener {
    final PhoneBindActivity activity;
    final int mode;
    final AlertDialog dialog;

    PhoneBindResultListener(PhoneBindActivity activity, int mode, AlertDialog dialog) {
        this.activity = activity;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            activity.showResultAndHide("已与该手机号的关联");
        } else if (mode == 1) {
            activity.showResultAndHide("已取消");
            activity.receiveEnabled = true;
            activity.associationSwitch.setImageResource(R.drawable.on);
        }
        dialog.cancel();
    }
}
