/*
 * Long-press handler for an emoticon in the chat list. Outside the adapter's select mode, it asks
 * the adapter to show the send menu for that message.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatMsgBean;

/**
 * Long-press on a chat emoticon. It opens the send menu only outside select mode and, like the other
 * chat listeners, does not consume the event.
 */
class ChatEmotionLongClickListener implements View.OnLongClickListener {

    private ImageView copyImg;
    /**
     * Both views are passed to showSendMenu unchanged.
     */
    private ImageView editTv;

    ChatEmotionLongClickListener(ChatListAdapter parent, final int position, final ChatMsgBean model, final ImageView copyImg, final ImageView editTv) {
        this.parent = parent;
        this.position = position;
        this.model = model;
        this.copyImg = copyImg;
        this.editTv = editTv;
    }

    /**
     * The adapter whose selectMode flag is read at the moment of the press, not when the listener
     * was built.
     */
    final ChatListAdapter parent;
    final int position;
    /**
     * The message passed to showSendMenu along with its position.
     */
    final ChatMsgBean model;

    @Override
    public boolean onLongClick(View v) {

        if (!parent.selectMode) {
            // 非选择模式才弹出菜单
            parent.showSendMenu(position, model, copyImg, editTv);
        }
        // Returning false lets the view's other long-press and click handling go on after the menu
        // is shown.
        return false;
    }

}
