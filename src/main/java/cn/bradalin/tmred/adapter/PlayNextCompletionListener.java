/*
 * Runs when a clip ends during automatic playback of the adapter's playList. It clears the
 * finished message's playing mark and icons and sets MediaPlayerHelper.canPlay back to true. It
 * then either plays the next queued item or ends auto mode.
 */
package cn.bradalin.tmred.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatMsgBean;
import com.evrovan.upd.x1.media.MediaPlayerHelper;

class PlayNextCompletionListener implements MediaPlayer.OnCompletionListener {
	final ShareVoiceAdapter adapter;
	final ChatMsgBean message;
	final ImageView voiceIcon;
	final ImageView endIcon;
	final int position;

	PlayNextCompletionListener(ShareVoiceAdapter a, ChatMsgBean m, ImageView icon,
			ImageView e, int pos) {
		adapter = a;
		message = m;
		voiceIcon = icon;
		endIcon = e;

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
		adapter.playingIcon = null;
		// With three queued items, finishing index 1 plays index 2, while finishing index 2 resets
		// currentPosition to 0 and stops.
		if(position<adapter.playList.size()-1){
			adapter.playAt(position+1,true);
		}else
		{
			adapter.currentPosition=0;
			adapter.isAutoPlaying=false;
		}

	}

}
