/*
 * Permission result handler for the home activity: granting does nothing, while both the ask and
 * refuse outcomes show the same permission refusal dialog.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.PermissionUtils;

class HomePermissionCallback implements PermissionUtils.PermissionCallback {
    final HomeActivity activity;

    HomePermissionCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept() {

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
