package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.database.DatabaseOperator;

/**
 * Handles the bind-request dialog's button. If the global user info's isBind is 1, it opens
 * FamilyManagerActivity in a new task with the PUSH extra set to true. Otherwise it deletes the
 * stored apply requests for the dialog's userId and familyId. Both paths finish the dialog
 * activity.
 */
class ApplyBindClickListener implements View.OnClickListener {
    final ApplyBindDialogActivity activity;
    final DatabaseOperator bindStore;

    ApplyBindClickListener(ApplyBindDialogActivity activity, DatabaseOperator bindStore) {
        this.activity = activity;
        this.bindStore = bindStore;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.allUserInfo.isBind == 1) {
            Intent intent = new Intent(activity, FamilyManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("PUSH", true);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // userId and familyId are static fields of ApplyBindDialogActivity, so they name
            // whichever request was set there last.
            bindStore.deleteApplyRequests(ApplyBindDialogActivity.userId, ApplyBindDialogActivity.familyId);
            activity.finish();
        }
    }
}
