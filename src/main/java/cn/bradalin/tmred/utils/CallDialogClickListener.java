/*
 * Handles the OK button of PhoneUtils.showCallConfirmDialog. Action type 0 places the call through
 * PhoneUtils.callMember with isCheckFocus 0, so the do-not-disturb check still applies. Action
 * type 1 opens a contact-list page chosen by the member's product_version and passes userId under
 * "user_id". The dialog is dismissed in every case, including unknown action types and device
 * models.
 */
package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.fragment.FragmentPage;

final class CallDialogClickListener implements View.OnClickListener{


    final int actionType;
    final Context context;
    final UserInfo.Member member;
    final String userId;
    final AlertDialog dialog;

    CallDialogClickListener(int actionType, Context context, UserInfo.Member userInfo, String userId, AlertDialog dialog){
        this.actionType = actionType;
        this.context = context;
        this.member = userInfo;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // context must be an Activity for either branch, because it is cast before use.
        if (actionType == 0) {
            PhoneUtils.callMember((Activity) context, member, 0);
        } else if (actionType == 1){
            int productVersion = member.product_version;
            // Three model codes open contactT2List and eight others open contactList. Any other
            // code opens nothing, and the dialog still closes.
            if (productVersion == AppConfig.DeviceModel.T2.getCode() ||
                    productVersion == AppConfig.DeviceModel.T2B.getCode() ||
                    productVersion == AppConfig.DeviceModel.B2.getCode()) {
                Bundle extras = new Bundle();
                extras.putString("user_id", userId);
                // The page is started for a result with request code 0, so the result returns to
                // this activity.
                FragmentPage.contactT2List.startForResult((Activity)context, extras, 0);

            } else if (productVersion == AppConfig.DeviceModel.E1.getCode()
                    || productVersion == AppConfig.DeviceModel.M1.getCode()
                    || productVersion == AppConfig.DeviceModel.M1C.getCode()
                    || productVersion == AppConfig.DeviceModel.E2.getCode()
                    || productVersion == AppConfig.DeviceModel.T3.getCode()
                    || productVersion == AppConfig.DeviceModel.M2.getCode()
                    || productVersion == AppConfig.DeviceModel.M2C.getCode()
                    || productVersion == AppConfig.DeviceModel.M2CODM.getCode()) {
                Bundle extras = new Bundle();
                extras.putString("user_id", userId);
                FragmentPage.contactList.startForResult((Activity) context, extras, 0);
            }
        }
        dialog.dismiss();
    }
}
