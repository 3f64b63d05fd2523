/*
 * Confirming the dialog turns the member's management switch off. The toggle image shows off, the
 * label turns grey, permission becomes "2" on both the activity and the member, and the member is
 * saved.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dialog.DialogUtils;

class ParentsInfoPermissionDialogCallback implements DialogUtils.ConfirmCallback {
    final ParentsInfoActivity activity;

    ParentsInfoPermissionDialogCallback(ParentsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // With no member loaded, confirming changes nothing.
        if (this.activity.member != null) {
            this.activity.chooseIv.setImageResource(R.drawable.off);
            this.activity.manageTv.setTextColor(Color.parseColor("#999999"));
            this.activity.permission = "2";
            this.activity.member.permission = this.activity.permission;
            this.activity.saveMember();
        }
    }

    @Override
    public void onCancel() {
    }
}
