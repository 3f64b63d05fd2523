/*
 * After the nickname update succeeds, returns the new name to the caller as the "name" extra with
 * result code 20 and closes the screen. A failure leaves the screen open.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.dataManager.ResultCallback;

class UpdateNickNameChatGroupDetailCallback implements ResultCallback {

    final UpdateNickNameActivity activity;

    UpdateNickNameChatGroupDetailCallback(UpdateNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        Intent intent = new Intent(this.activity, ChatGroupDetailActivity.class);
        intent.putExtra("name", this.activity.nickName);
        // The result code is 20, not RESULT_OK, so the caller has to check for 20.
        this.activity.setResult(20, intent);
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
