/*
 * Long-click handler for a voice message row. Unless the adapter is in select mode, it opens the
 * send menu with the row position, the message and two image views captured at bind time.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatMsgBean;

/**
 * Long press opens the send menu for a message unless the list is in select mode.
 */
class VoiceMessageLongClickListener implements View.OnLongClickListener {
    final ChatListAdapter adapter;
    final int position;
    final ChatMsgBean message;
    final ImageView imageView;
    final ImageView iconView;

    /**
     * The argument order differs from TextMessageLongClickListener. imageView and iconView reach
     * showSendMenu in the order they are given here.
     */
    VoiceMessageLongClickListener(ChatListAdapter adapter, int position, ChatMsgBean message,
                              ImageView imageView, ImageView iconView) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
        this.imageView = imageView;
        this.iconView = iconView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Reads the adapter's current flag, so select mode entered after binding still suppresses
        // the menu.
        if (!adapter.selectMode) {
            adapter.showSendMenu(position, message, imageView, iconView);
        }
        // Returning false leaves the long click unconsumed, so the normal click handling may still
        // run afterwards.
        return false;
    }
}
