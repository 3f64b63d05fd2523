/*
 * Handles the menu actions for one chat message: delete, collect and copy. Delete opens a confirm
 * dialog whose handler, DeleteConfirmCallback, reads this object's adapter, message and position.
 * Collect stores the message through the collection DAO and hands it to the adapter to resend, and
 * copy puts the trimmed text on the clipboard.
 */
package cn.bradalin.tmred.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.database.ChatCollectDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

class MessageMenuCallback implements DialogUtils.CollectionMenuListener {
    final ChatListAdapter adapter;
    final ChatMsgBean message;
    final int position;
    final ImageView icon;

    MessageMenuCallback(ChatListAdapter adapter, ChatMsgBean message, int position, ImageView icon) {
        this.adapter = adapter;
        this.message = message;
        this.position = position;
        this.icon = icon;
    }

    @Override
    public void onDelete() {
        // The confirm handler keeps a reference to this object, so the position captured at
        // construction is the row it deletes.
        DeleteConfirmCallback callback = new DeleteConfirmCallback(this);
        DialogUtils.showHandleDialogResIds(this.adapter.context, "", R.string.cancelbtn, R.string.surebtn, callback);
    }

    @Override
    public void onCollect() {
        ReportUtils.reportClick("talking", "talkfavorite");
        // Only messages whose send flag is 1 or 3 can be collected; any other flag stops after the
        // report above.
        if (this.message.getChatsendflag() == 1 || this.message.getChatsendflag() == 3) {
            LogUtils.d(this.adapter.logTag, "chatid----" + this.message.getId());
            // Both DAO checks must pass before storing, so a message already present is not
            // collected again; the toast is shown in either case.
            if (!ChatCollectDao.getInstance().existsByTag(this.message.getId())) {
                if (!ChatCollectDao.getInstance().isCollected(0L, this.message.getId())) {
                    ChatCollectDao.getInstance().collectMessage(this.message);
                    this.adapter.resendMessage(this.message);
                }
            }
            Toast.makeText(this.adapter.context, "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCopy() {
        ClipboardManager cmb = (ClipboardManager) this.adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Blank content leaves the clipboard unchanged; otherwise surrounding whitespace is
        // trimmed, so " hi " is copied as "hi".
        if (!Utils.isBlank(this.message.getContent())) {
            cmb.setText(this.message.getContent().trim());
        }
    }
}
