/*
 * Confirming the dialog reloads the member through the activity's loadMember. Cancelling does
 * nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;

class OtherFamilyMemberDialogCallback implements DialogUtils.ConfirmCallback {
    final OtherFamilyMemberActivity activity;

    OtherFamilyMemberDialogCallback(OtherFamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.loadMember();
    }

    @Override
    public void onCancel() {
    }
}
