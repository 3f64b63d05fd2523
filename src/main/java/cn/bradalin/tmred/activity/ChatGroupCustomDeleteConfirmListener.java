/*
 * Confirm callback that deletes the custom group's local chats for the current user and then shows
 * a short toast. Cancel does nothing.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.dialog.DialogUtils;

class ChatGroupCustomDeleteConfirmListener implements DialogUtils.ConfirmCallback {

    final ChatGroupCustomActivity activity;

    ChatGroupCustomDeleteConfirmListener(ChatGroupCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        // The delete is keyed by chat id, session type and the logged-in user id from the shared
        // state holder.
        ChatMsgDao.getInstance().deleteChatsByStyle(
                activity.chatId, activity.session.type,
                BaseActivity.stateHolder.getUserId());

        Toast.makeText(activity, "\u5df2\u5220\u9664", Toast.LENGTH_SHORT).show();
    }
}
