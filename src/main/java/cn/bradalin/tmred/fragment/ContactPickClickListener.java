/*
 * Click handler for a member entry in a dialog: it chooses which contact-list page to open from
 * the device's product_version, passes the member's user_id in a Bundle, and then dismisses the
 * dialog. Both pages are launched through startForResult from the fragment's activity with the
 * same trailing 0.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.api.AppConfig.DeviceModel;

final class ContactPickClickListener implements View.OnClickListener {
    final DeviceBean device;
    final UserInfo.Member member;
    final HomeMoreFuncitonFragment fragment;
    final AlertDialog dialog;

    ContactPickClickListener(DeviceBean device,
                             UserInfo.Member member, HomeMoreFuncitonFragment fragment,
                             AlertDialog dialog) {
        this.device = device;
        this.member = member;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The T2, T2B and B2 models use the contactT2List page, while E1, M1, M1C, E2, T3, M2, M2C
        // and M2CODM use contactList; the codes are compared with ==, so product_version must hold
        // the exact code.
        if (device.product_version == DeviceModel.T2
                .getCode()
                || device.product_version == DeviceModel.T2B
                .getCode()
                || device.product_version == DeviceModel.B2
                .getCode()) {
            Bundle args = new Bundle();
            // Both branches use the same user_id key, so either page receives the member's id the
            // same way.
            args.putString("user_id", member.user_id);
            FragmentPage.contactT2List.startForResult(
                    fragment.getActivity(), args, 0);
        } else if (device.product_version == DeviceModel.E1
                .getCode()
                || device.product_version == DeviceModel.M1
                .getCode() || device.product_version == DeviceModel.M1C.getCode()
                || device.product_version == DeviceModel.E2.getCode()
                || device.product_version == DeviceModel.T3.getCode()
                || device.product_version == DeviceModel.M2.getCode()
                || device.product_version == DeviceModel.M2C.getCode()
                || device.product_version == DeviceModel.M2CODM.getCode()) {
            Bundle args = new Bundle();
            args.putString("user_id", member.user_id);
            FragmentPage.contactList.startForResult(fragment.getActivity(),
                    args, 0);
        }
        // Any other product_version opens no page, but the dialog is still dismissed.
        dialog.dismiss();
    }
}
