/*
 * Click handler that opens SetRecordActivity from an AlarmRecordRingDialogActivity and then
 * cancels the ring dialog the activity is showing.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

// ———— 点击后跳转到 SetRecordActivity 并关闭对话框 ————
class AlarmRecordSetClickListener implements View.OnClickListener {

    final AlarmRecordRingDialogActivity activity;
    final AlertDialog dialog;

    AlarmRecordSetClickListener(AlarmRecordRingDialogActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, SetRecordActivity.class);
        // Request code 1 tags this launch, so the activity's onActivityResult can recognise the
        // result. The dialog is cancelled only after the launch has been issued.
        this.activity.startActivityForResult(intent, 1);
        this.dialog.cancel();
    }
}
