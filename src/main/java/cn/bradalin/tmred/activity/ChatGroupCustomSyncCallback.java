/*
 * Result callback for the member update started by ChatGroupCustomSyncDialogListener. On success
 * it deletes the group's local chats for the current user and refreshes the group. On failure it
 * re-shows the exit bar and restores its text colour.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.database.ChatMsgDao;

class ChatGroupCustomSyncCallback implements ResultCallback {

    /**
     * This is the dialog listener that created this callback. The activity is reached through it.
     */
    final ChatGroupCustomSyncDialogListener parent;

    ChatGroupCustomSyncCallback(ChatGroupCustomSyncDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object... result) {
        ChatMsgDao.getInstance().deleteChatsByStyle(
                parent.activity.chatId,
                parent.activity.session.type, BaseActivity.stateHolder.getUserId());
        parent.activity.refreshGroup();
    }

    @Override
    public void onFailure(Object... result) {
        parent.activity.exitGroupBar
                .setVisibility(View.VISIBLE);
        parent.activity.exitGroupText
                .setTextColor(Color
                        .parseColor("#f2496c"));
    }
}
