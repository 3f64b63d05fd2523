/*
 * Handles a tap on an image message by toggling its checked state in the adapter. This happens
 * only when the message has a non-blank URL and the adapter is in selection mode; any other tap
 * does nothing.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.Utils;

class ImageClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final ChatMsgBean message;
    final int position;
    final ImageView icon;

    ImageClickListener(ChatListAdapter adapter, ChatMsgBean message, int position, ImageView icon) {
        this.adapter = adapter;
        this.message = message;
        this.position = position;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isBlank(this.message.getUrl())) {
            if (this.adapter.selectMode) {
                this.adapter.toggleCheck(this.position, this.icon, this.message);
            }
        }
    }
}
