/*
 * Adapts a Runnable to the three answers of PermissionUtils.PermissionCallback for
 * BaseActivity.checkPermission. Only accept runs the task. Ask and refuse both show the same
 * settings dialog, so the task runs only through accept.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.PermissionUtils;

/**
 * Permission answer for checkPermission(String, Runnable): a grant runs the task, a refusal or a
 * pending ask shows the dialog that leads to the app's settings.
 */
class BaseActivityGrantListener implements PermissionUtils.PermissionCallback {
    final BaseActivity activity;
    final Runnable onGranted;

    BaseActivityGrantListener(BaseActivity activity, Runnable onGranted) {
        this.activity = activity;
        this.onGranted = onGranted;
    }

    @Override
    public void accept() {
        onGranted.run();
    }

    @Override
    public void ask(String permission) {
        activity.showPermissionRefuseDialog();
    }

    @Override
    public void refuse(String permission) {
        activity.showPermissionRefuseDialog();
    }
}
