/*
 * Runs the delete chosen from a message's menu once the user confirms it. It deletes the chat
 * record and updates its session through the DAO, drops the row from the adapter's list, posts the
 * message id to the TCP service's handler and refreshes the list.
 */
package cn.bradalin.tmred.adapter;

import android.os.Message;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.tcp.TCPService;

class DeleteConfirmCallback implements DialogUtils.ConfirmCallback {
    final MessageMenuCallback owner;

    DeleteConfirmCallback(MessageMenuCallback messageMenuCallback) {
        this.owner = messageMenuCallback;
    }

    @Override
    public void onConfirm() {
        ChatMsgBean lastMsg = null;
        // Whether the row being deleted is the last one, passed to the DAO together with the row
        // before it.
        boolean isLastMessage = this.owner.position == this.owner.adapter.getCount() - 1;
        if (this.owner.adapter.getCount() > 1) {
            // With three rows, index 1 is passed as the new last message; with one row or none it
            // stays null.
            lastMsg = this.owner.adapter.messages.get(this.owner.adapter.getCount() - 2);
        }
        ChatMsgDao.getInstance().deleteChatAndUpdateSession(this.owner.message.getId(), this.owner.adapter.talkerId, this.owner.message.getChatStyle(), this.owner.message.getLoginuserid(), isLastMessage, lastMsg);
        // Removes the row only while the stored position still lies inside the list.
        if (this.owner.position < this.owner.adapter.messages.size()) {
            this.owner.adapter.messages.remove(this.owner.position);
        }
        // The what and arg1 codes select how the TCP service's handler treats the message id
        // carried in obj.
        Message msg = TCPService.tcpHandler.obtainMessage();
        msg.what = 102;
        msg.arg1 = 122;
        msg.obj = this.owner.message.getId();
        TCPService.tcpHandler.sendMessage(msg);
        this.owner.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
    }
}
