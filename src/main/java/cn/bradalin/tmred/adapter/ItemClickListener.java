/*
 * Opens the adapter's gallery at this row's position and message when tapped; while the adapter is
 * in selection mode the tap is ignored instead.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.ChatMsgBean;

class ItemClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final int position;
    final ChatMsgBean message;

    ItemClickListener(ChatListAdapter adapter, int position, ChatMsgBean message) {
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
