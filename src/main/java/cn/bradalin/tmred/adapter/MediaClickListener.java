/*
 * Toggles the checked state of a media row on every tap, passing its position, check icon and
 * message to the adapter. Unlike the image listener, it tests neither selection mode nor the URL.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatMsgBean;

class MediaClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final int position;
    final ImageView icon;
    final ChatMsgBean message;

    MediaClickListener(ChatListAdapter adapter, int position, ImageView icon, ChatMsgBean message) {
        this.adapter = adapter;
        this.position = position;
        this.icon = icon;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleCheck(this.position, this.icon, this.message);
    }
}
