/*
 * Long-press handler for a video cover in the chat list. It checks the adapter's select mode at
 * press time and, outside that mode, asks the adapter to show the send menu for the message.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatMsgBean;

/**
 * Long-press on a chat video cover; same select-mode rule as the other chat long-press listeners.
 */
class ChatVideoLongClickListener implements View.OnLongClickListener {

	/**
	 * Both views are passed through to the adapter's menu call unchanged.
	 */
	private ImageView copyImg;
	private ImageView editTv;

	ChatVideoLongClickListener(ChatListAdapter parent, final int position, final ChatMsgBean model, final ImageView copyImg, final ImageView editTv) {
        this.parent = parent;
        this.position = position;
		this.model = model;
		this.copyImg = copyImg;
		this.editTv = editTv;
	}

	/**
	 * Read at press time for selectMode and showSendMenu.
	 */
	final ChatListAdapter parent;
	final int position;
	final ChatMsgBean model;

	/* (non-Javadoc)
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		// In select mode the press does nothing here, so selection handling belongs to other
		// listeners.
		if(!parent.selectMode){//非选择模式才弹出菜单
			parent.showSendMenu(position, model, copyImg, editTv);
		}
		// false leaves the long press unconsumed.
		return false;
	}

}
