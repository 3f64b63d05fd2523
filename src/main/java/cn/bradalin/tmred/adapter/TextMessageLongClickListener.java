/*
 * Long-click handler for a text message row. While the adapter's selectMode flag is off, it asks
 * ChatListAdapter to show the send menu with the row's position, the message and two image views.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatMsgBean;

/**
 * Long-click handler for a chat message that opens the context menu unless the adapter is in
 * select mode.
 */
class TextMessageLongClickListener implements View.OnLongClickListener {
	final ImageView iconView;
	final ChatMsgBean message;
	final int position;
	final ImageView sendStateView;
	final ChatListAdapter holder;

	TextMessageLongClickListener(ChatListAdapter baseAdapter, int position,
			ChatMsgBean message, ImageView iconView, ImageView sendStateView) {
		this.holder = baseAdapter;
		this.position = position;
		this.message = message;
		this.iconView = iconView;
		this.sendStateView = sendStateView;
	}

	@Override
	public boolean onLongClick(View v) {
		// selectMode is read when the long click happens, so turning it on after binding takes
		// effect without rebinding.
		if (!holder.selectMode) {
			holder.showSendMenu(position, message,
					iconView, sendStateView);
		}
		// Returning false leaves the long click unconsumed, so other handlers on the view still
		// run.
		return false;
	}
}
