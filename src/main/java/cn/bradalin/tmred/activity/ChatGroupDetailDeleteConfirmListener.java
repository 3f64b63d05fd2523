/*
 * Confirm callback for the group detail screen. On confirm it deletes the local chats keyed by
 * chat id, session type and current user id, then shows a short toast. Cancel does nothing.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.dialog.DialogUtils;

class ChatGroupDetailDeleteConfirmListener implements DialogUtils.ConfirmCallback {

    final ChatGroupDetailActivity activity;

    ChatGroupDetailDeleteConfirmListener(ChatGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        ChatMsgDao.getInstance().deleteChatsByStyle(
                activity.chatId, activity.session.type,
                BaseActivity.stateHolder.getUserId());
        Toast.makeText(activity, "\u5df2\u5220\u9664", Toast.LENGTH_SHORT).show();
    }
}
