/*
 * Resets playback state when a queued voice message finishes. It stops the shared animation,
 * clears the message's playing flag, marks the global player idle, restores the idle icon and
 * clears the adapter's playing view. It then plays the next queued item, or resumes paused music
 * after the last one.
 */
package cn.bradalin.tmred.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatMsgBean;
import com.evrovan.upd.x1.media.MediaPlayerHelper;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final ChatListAdapter adapter;
    final ChatMsgBean message;
    final ImageView icon;
    final int position;

    VoiceCompletionListener(ChatListAdapter adapter, ChatMsgBean message, ImageView icon, int position) {
        this.adapter = adapter;
        this.message = message;
        this.icon = icon;
        this.position = position;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        this.adapter.playingAnimation.stop();
        this.message.setPlaying(false);
        MediaPlayerHelper.playbackIdle = true;
        this.icon.setImageResource(R.drawable.ic_voice_others);
        this.adapter.playingVoiceView = null;
        // With three queued items, finishing position 0 or 1 plays the next item, while finishing
        // position 2 falls through to the music resume.
        if (this.position < this.adapter.voiceItems.size() - 1) {
            this.adapter.playVoiceItem(this.position + 1, true, 0);
        } else if (this.adapter.musicService.isPaused()) {
            this.adapter.musicService.resume();
        }
    }
}
