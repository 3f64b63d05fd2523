package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.dataManager.ResultCallback;

/**
 * Returns the new name in the "name" extra with result code 20.
 */
class UpdateNickNameChatGroupCustomCallback implements ResultCallback {

    final UpdateNickNameActivity activity;

    UpdateNickNameChatGroupCustomCallback(UpdateNickNameActivity paramUpdateNickNameActivity) {
        this.activity = paramUpdateNickNameActivity;
    }

    @Override
    public void onSuccess(Object... paramArrayOfObject) {
        Intent localIntent = new Intent(this.activity, ChatGroupCustomActivity.class);
        localIntent.putExtra("name", this.activity.nickName);
        this.activity.setResult(20, localIntent);
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... paramArrayOfObject) {
    }
}
