/*
 * A permission callback that does nothing when a permission is granted. It shows the same refusal
 * dialog whether the permission should be asked for again or was refused.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.PermissionUtils;

class IndexPermissionCallback implements PermissionUtils.PermissionCallback {
    final IndexActivity activity;

    IndexPermissionCallback(IndexActivity activity) {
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
