/*
 * Opens the adapter's gallery at this row's position and message when tapped; in selection mode
 * the tap is ignored, so it cannot interfere with checking rows.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.ChatMsgBean;

class ItemActionClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final int position;
    final ChatMsgBean message;

    ItemActionClickListener(ChatListAdapter adapter, int position, ChatMsgBean message) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (!this.adapter.selectMode) {
            this.adapter.openGallery(this.position, this.message);
        }
    }
}
