/*
 * Runs when a clip started by a tap ends. It resets that row's state and icons, then rebuilds the
 * adapter's playList from the later rows registered in itemsByPosition. It then starts automatic
 * playback at the head of that queue, and PlayNextCompletionListener continues it from there.
 */
package cn.bradalin.tmred.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatMsgBean;
import com.evrovan.upd.x1.media.MediaPlayerHelper;

class PlayRestCompletionListener implements MediaPlayer.OnCompletionListener {
	final ShareVoiceAdapter adapter;
	final ChatMsgBean message;
	final ImageView voiceIcon;
	final ImageView endIcon;
	final boolean[] playingFlag;
	final int position;

	PlayRestCompletionListener(ShareVoiceAdapter a, ChatMsgBean m,
			ImageView icon, ImageView e, boolean[] flag, int pos) {
		adapter = a;
		message = m;
		voiceIcon = icon;
		endIcon = e;
		playingFlag = flag;
		position = pos;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		adapter.voiceAnimation.stop();
		message.setPlaying(false);
		MediaPlayerHelper.canPlay = true;
		voiceIcon
				.setImageResource(R.drawable.ic_voice_others);
		endIcon.setImageResource(R.drawable.end);
		// Clears the flag shared with the row's click listener, so the next tap on this row
		// toggles it to true and starts playback.
		playingFlag[0] = false;
		adapter.playingIcon = null;
		//是否有下一个位置
		adapter.playList.clear();
		// Only rows after the finished one are queued, and positions with no PlayItem are skipped;
		// if nothing is added, playAt sees an empty queue and plays nothing.
		if(position+1<adapter.chatMessages.size()){
			for(int i=position+1;i<adapter.chatMessages.size();i++){
				if(adapter.itemsByPosition.get(i)!=null){
					adapter.playList.add(adapter.itemsByPosition.get(i));
				}
			}
					adapter.playAt(0,true);
			
		}

	}

}
