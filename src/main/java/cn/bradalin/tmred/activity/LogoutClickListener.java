/*
 * Click handler for a logout confirmation dialog: it reports the settings logout click, runs the
 * activity's logOut and then logoutInfo, and only then dismisses the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

class LogoutClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final AlertDialog dialog;

    LogoutClickListener(BaseActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("setting", "settinglogout");
        this.activity.logOut();
        this.activity.logoutInfo();
        // Dismissed last, after both logout steps have returned.
        this.dialog.dismiss();
    }
}
