/*
 * Handles the combined result of the storage and phone-state request. On a grant it runs four
 * app-context initialisation calls in order and then the callback's accept; on a refusal it calls
 * ask with an empty string.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.app.AppContextLike;

import io.reactivex.functions.Consumer;

class InitPermissionObserver implements Consumer<Boolean> {
    final PermissionUtils.PermissionCallback callback;
    final PermissionUtils permissionHelper;

    InitPermissionObserver(PermissionUtils helper, PermissionUtils.PermissionCallback cb) {
        permissionHelper = helper;
        callback = cb;
    }

    @Override
    public void accept(Boolean isAccept) throws Exception {
        if (isAccept) {
            // These calls run before accept, so callback code runs after them. An exception from
            // any of them leaves accept uncalled.
            AppContextLike.getInstance().initSogouMapCache();//初始化地图封装
            AppContextLike.getInstance().registActivityLifeCycle();
            AppContextLike.getInstance().initLiveVideoCommunicate();
            AppContextLike.getInstance().initCallSDK();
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
