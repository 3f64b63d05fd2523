/*
 * Dialog button listener that opens SetRecordActivity for a result with request code 1, then
 * cancels the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class OpenRecordSettingListener implements View.OnClickListener {
    final PhoneRoleRingActivity activity;
    final AlertDialog dialog;

    OpenRecordSettingListener(PhoneRoleRingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, SetRecordActivity.class);
        activity.startActivityForResult(mIntent, 1);
        dialog.cancel();
    }
}
