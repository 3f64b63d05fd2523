/*
 * On a successful save, records the nickname as the original and syncs user and device info with
 * the server. It then returns the new name as the "nicknameset" extra with result 20 and finishes.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.ServerApi;

class UpdateNickNameSaveCallback implements ResultCallback {

    final UpdateNickNameActivity activity;

    UpdateNickNameSaveCallback(UpdateNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        this.activity.originalNickName = this.activity.nickName;
        ServerApi.syncUserInfo(this.activity);
        ServerApi.syncDeviceInfo(this.activity);
        Intent intent = new Intent(this.activity, ParentsInfoActivity.class);
        intent.putExtra("nicknameset", this.activity.nickName);
        this.activity.setResult(20, intent);
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... args) {
        // On failure originalNickName becomes empty, so it no longer matches any nonempty
        // nickname.
        this.activity.originalNickName = "";
    }
}
