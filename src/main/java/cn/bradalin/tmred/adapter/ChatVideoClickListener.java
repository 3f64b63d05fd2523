/*
 * Opens VideoActivity for the chat message at the captured position. It marks that message read
 * first, then passes its video URL as "Path" and the value 2 as "pageFrom".
 */
package cn.bradalin.tmred.adapter;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.VideoActivity;
import cn.bradalin.tmred.bean.ChatMsgBean;

class ChatVideoClickListener implements View.OnClickListener {

	ChatVideoClickListener(ChatListAdapter parent, final int position) {
		this.parent = parent;
		this.position = position;
	}

	final ChatListAdapter parent;
	final int position;

	@Override
	public void onClick(View v) {
		// The message is looked up in parent.messages at click time, not when the listener was
		// built.
		ChatMsgBean mode = parent.messages.get(position);
		mode.setReadflag(true);
		Intent intent = new Intent(parent.chatActivity,
				VideoActivity.class);
		intent.putExtra("Path", mode.getVideoUrl());

		intent.putExtra("pageFrom", 2);
		parent.chatActivity.startActivity(intent);
	}

}
