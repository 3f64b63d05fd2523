/*
 * Turns the single combined result of the fine-and-coarse location request into a callback: true
 * calls accept, false calls ask with an empty string, and a null callback makes both do nothing.
 */
package cn.bradalin.tmred.utils;

import io.reactivex.functions.Consumer;

class LocationPermissionObserver implements Consumer<Boolean> {
    final PermissionUtils.PermissionCallback callback;
    final PermissionUtils permissionHelper;

    LocationPermissionObserver(PermissionUtils permissionHelper, PermissionUtils.PermissionCallback callback) {
        this.permissionHelper = permissionHelper;
        this.callback = callback;
    }

    @Override
    public void accept(Boolean isAccept) {
        if (isAccept) {
            if (callback != null) {
                callback.accept();
            }
        } else {
            if (callback != null) {
                callback.ask("");
            }
        }
    }
}
