/*
 * Handles the answer to a firmware-upgrade prompt for one device user. Confirming opens
 * FirmwareVersionActivity with that user id and an upgrade-now flag. Cancelling saves a true flag
 * in PreferenceStore, keyed by the user id and device name.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;

import cn.bradalin.tmred.activity.FirmwareVersionActivity;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

class FirmwareUpgradeDialogCallback implements DialogUtils.ConfirmCallback {

    final TimoFragment fragment;
    final String userId;
    final String deviceName;

    FirmwareUpgradeDialogCallback(TimoFragment fragment, String userId, String deviceName) {
        this.fragment = fragment;
        this.userId = userId;
        this.deviceName = deviceName;
    }

    @Override
    public void onConfirm() {
        // 跳转到 立即升级界面
        Intent intent = new Intent();
        // Extras go under the literal keys "Upgrade_Now" and "UserId", so a key changed here no
        // longer matches the one the receiver looks up.
        intent.putExtra("Upgrade_Now", true);
        intent.putExtra("UserId", userId);
        intent.setClass(fragment.mContext, FirmwareVersionActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    public void onCancel() {
        // 记录取消操作
        PreferenceStore.getInstance().saveFlag(userId, deviceName, true);
    }
}
