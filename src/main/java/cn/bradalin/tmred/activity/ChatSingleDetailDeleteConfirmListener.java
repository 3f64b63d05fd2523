/*
 * Confirm callback for the single chat detail screen. On confirm it marks the activity as changed,
 * deletes the local chats keyed by chat id, session type and current user id, and shows a short
 * toast.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.dialog.DialogUtils;

class ChatSingleDetailDeleteConfirmListener implements DialogUtils.ConfirmCallback {

    final ChatSingleDetailActivity activity;

    ChatSingleDetailDeleteConfirmListener(ChatSingleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        activity.hasChanged = true;
        ChatMsgDao.getInstance().deleteChatsByStyle(
                activity.chatId, activity.session.type,
                BaseActivity.stateHolder.getUserId());

        Toast.makeText(activity, "\u5df2\u5220\u9664", Toast.LENGTH_SHORT).show();
    }
}
