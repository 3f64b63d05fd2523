/*
 * Maps one per-permission result from requestEach onto the three callback methods. A grant goes to
 * accept, a denial that can still be asked again goes to ask with the permission name, and a
 * denial with no further prompt goes to refuse with the name. Each branch logs under
 * PermissionUtils.TAG, and with a null callback only the log happens.
 */
package cn.bradalin.tmred.utils;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

class PermissionResultObserver implements Consumer<Permission> {
    final PermissionUtils.PermissionCallback callback;
    final PermissionUtils permissionHelper;

    PermissionResultObserver(PermissionUtils permissionHelper, PermissionUtils.PermissionCallback callback) {
        this.permissionHelper = permissionHelper;
        this.callback = callback;
    }

    @Override
    public void accept(Permission permission) {
        if (permission.granted) {
            // `permission.name` is granted.
            LogUtils.debug(PermissionUtils.TAG, permission.name + " is granted.");
            if (callback != null) {
                callback.accept();
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            // Denied permission without ask never again
            LogUtils.debug(PermissionUtils.TAG, permission.name + " is denied. More info should be provided.");
            if (callback != null) {
                callback.ask(permission.name);
            }
        } else {
            // Denied permission with ask never again
            // Need to go to the settings
            LogUtils.debug(PermissionUtils.TAG, permission.name + " is denied.");
            if (callback != null) {
                callback.refuse(permission.name);
            }
        }
    }
}
