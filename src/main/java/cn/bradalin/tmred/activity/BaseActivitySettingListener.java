/*
 * Confirm-dialog callback: confirming calls BaseActivity.toSelfSetting with the activity and then
 * finishes it, and cancelling does nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;

class BaseActivitySettingListener implements DialogUtils.ConfirmCallback {
    final BaseActivity activity;

    BaseActivitySettingListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        BaseActivity.toSelfSetting(this.activity);
        // finish comes after toSelfSetting, so the activity is still running when it is handed
        // over.
        this.activity.finish();
    }
}
