/*
 * Cleans up after a clip started by VoicePlayClickListener finishes, reading its message, icon,
 * position, direction and toggle through that listener. It resets the animation, playing flag,
 * idle flag, icon, toggle and the adapter's playing view. For an incoming message it rebuilds the
 * voice queue from the following rows and plays it. Otherwise, or when this was the last row, it
 * resumes paused music.
 */
package cn.bradalin.tmred.adapter;

import android.media.MediaPlayer;

import cn.bradalin.tmred.R;
import com.evrovan.upd.x1.media.MediaPlayerHelper;

class VoicePlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayClickListener owner;

    VoicePlaybackCompletionListener(VoicePlayClickListener voicePlayClickListener) {
        this.owner = voicePlayClickListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.owner.adapter.playVoiceMessage(this.owner.message, this.owner.animIcon, this.owner.position, this.owner.fromOther, this.owner.toggled);
        this.owner.adapter.playingAnimation.stop();
        this.owner.message.setPlaying(false);
        MediaPlayerHelper.playbackIdle = true;
        if (this.owner.fromOther) {
            this.owner.animIcon.setImageResource(R.drawable.ic_voice_others);
        } else {
            this.owner.animIcon.setImageResource(R.drawable.ic_voice_mine);
        }
        this.owner.toggled[0] = false;
        this.owner.adapter.playingVoiceView = null;
        if (this.owner.fromOther) {
            // The queue is rebuilt from scratch, dropping any earlier items.
            this.owner.adapter.voiceItems.clear();
            if (this.owner.position + 1 < this.owner.adapter.messages.size()) {
                // Queue the following unread voice messages for continuous playback
                int i = this.owner.position + 1;
                while (i < this.owner.adapter.messages.size()) {
                    if (this.owner.adapter.voiceItemMap.get(i) != null) {
                        // Collection stops at the first voice row already read, and rows without a
                        // voice entry are skipped: after position 4, with voice rows 5 and 7
                        // unread and row 8 read, rows 5 and 7 are queued.
                        if (this.owner.adapter.voiceItemMap.get(i).message.isReadflag()) {
                            break;
                        }
                        this.owner.adapter.voiceItems.add(this.owner.adapter.voiceItemMap.get(i));
                    }
                    i++;
                }
                // Returns here, so paused music is not resumed at this point.
                this.owner.adapter.playVoiceItem(0, true, 0);
                return;
            }
            // Reached when this was the last row, so there is nothing left to queue.
            if (this.owner.adapter.musicService.isPaused()) {
                this.owner.adapter.musicService.resume();
            }
        } else if (this.owner.adapter.musicService.isPaused()) {
            this.owner.adapter.musicService.resume();
        }
    }
}
