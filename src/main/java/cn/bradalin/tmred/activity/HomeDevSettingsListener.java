/*
 * Confirm-dialog callback: confirming opens the system developer options screen through
 * Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, while cancelling takes no action at all.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.provider.Settings;

import cn.bradalin.tmred.dialog.ConfirmDialog;

class HomeDevSettingsListener implements ConfirmDialog.ConfirmCallback {
    final HomeActivity activity;

    HomeDevSettingsListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
