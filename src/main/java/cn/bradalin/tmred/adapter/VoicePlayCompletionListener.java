/*
 * Forwards the end of a voice clip to ChatListAdapter.playEndSound, passing the message, icon and
 * position captured when this listener was created, so the end-of-playback handling stays in the
 * adapter.
 */
package cn.bradalin.tmred.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatMsgBean;

class VoicePlayCompletionListener implements MediaPlayer.OnCompletionListener {

	VoicePlayCompletionListener(ChatListAdapter parent, final ChatMsgBean model, final ImageView icon, final int position) {
		this.parent = parent;
		this.model = model;
		this.icon = icon;
		this.position = position;
	}

	final ChatListAdapter parent;
	final ChatMsgBean model;
	final ImageView icon;
	final int position;

	@Override
	public void onCompletion(MediaPlayer mp) {
		parent.playEndSound(model, icon, position);
	}

}
