/*
 * Starts or stops playback of a voice message when its bubble is tapped. It routes audio to the
 * earpiece or the speaker, reports the tap, marks the message read and resets the bubble that was
 * playing. It then flips a one-element toggle to choose between stopping the current clip and
 * preparing and starting this one. Playback state lives on the adapter (player, animation, playing
 * view, position, URL) and in the media helper's static idle flag, which this listener and the
 * completion listeners keep in step.
 */
package cn.bradalin.tmred.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.ChatViewActivity;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import com.evrovan.upd.x1.media.MediaPlayerHelper;

import java.io.IOException;

class VoicePlayClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final ChatMsgBean message;
    final boolean fromOther;
    final ImageView icon;
    final int position;
    /**
     * An array so the flag can change in place and be seen by the completion listener built from
     * this object.
     */
    final boolean[] toggled;
    final ImageView animIcon;

    VoicePlayClickListener(ChatListAdapter adapter, ChatMsgBean message, boolean fromOther,
                           ImageView icon, int position, boolean[] toggled, ImageView animIcon) {
        this.adapter = adapter;
        this.message = message;
        this.fromOther = fromOther;
        this.icon = icon;
        this.position = position;
        this.toggled = toggled;
        this.animIcon = animIcon;
    }

    @Override
    public void onClick(View v) {
        if (this.message.getContent().contains("")) {
            // Handset mode or a plugged headset sends audio to the earpiece, otherwise it goes to
            // the speaker; routing only happens when the context is the chat view activity.
            boolean inSpeakerMode = Utils.isHandSet();
            if (this.adapter.context instanceof ChatViewActivity) {
                ChatViewActivity chatViewActivity = (ChatViewActivity) this.adapter.context;
                if (inSpeakerMode || chatViewActivity.isHeadsetPlugged()) {
                    chatViewActivity.switchToEarpiece();
                    if (inSpeakerMode) {
                        // The tip appears only in handset mode, not for a headset.
                        chatViewActivity.showNoSupportTip("当前为听筒模式");
                    }
                } else {
                    chatViewActivity.switchToSpeaker();
                }
            }
            if (this.fromOther) {
                // For incoming messages the icon is hidden, and the report tag joins the chat
                // style, talker id and number of unread voice messages after this one.
                this.icon.setVisibility(View.GONE);
                ReportUtils.reportClick("talking",
                        "talkplay-" + this.message.getChatStyle() + "-" + this.adapter.talkerId + "-" + this.adapter.countUnreadVoiceAfter(this.position));
            }
            this.adapter.markRead(this.message);
            try {
                // Any running animation is stopped and its flags cleared before this bubble takes
                // over.
                if (this.adapter.playingAnimation != null) {
                    this.adapter.playingAnimation.stop();
                    this.adapter.clearPlayingFlags();
                }
                // The bubble that was playing returns to its static icon, chosen by whether it was
                // incoming.
                if (this.adapter.playingVoiceView != null) {
                    if (this.adapter.playingIsOthers) {
                        this.adapter.playingVoiceView.setImageResource(R.drawable.ic_voice_others);
                    } else {
                        this.adapter.playingVoiceView.setImageResource(R.drawable.ic_voice_mine);
                    }
                }
                // A click on an item other than the playing one always starts playback
                boolean[] toggleState = this.toggled;
                toggleState[0] = !toggleState[0];
                // Trace: toggle true before the tap, playing position 3, this position 5. The flip
                // gives false, the test is then true, and the toggle is forced back to true.
                if (!(this.toggled[0] || this.adapter.playingPosition == this.position || this.adapter.playingPosition == -1)) {
                    this.toggled[0] = true;
                }
                if (this.fromOther) {
                    this.animIcon.setImageResource(R.drawable.voiceother);
                } else {
                    this.animIcon.setImageResource(R.drawable.voicemine);
                }
                // The drawable comes from the resource just set, so the stored animation belongs
                // to this bubble.
                this.adapter.playingAnimation = (AnimationDrawable) this.animIcon.getDrawable();
                // A message flagged as playing keeps animating; otherwise the fresh animation
                // stays stopped until playback starts below.
                if (this.message.isPlaying()) {
                    this.adapter.playingAnimation.start();
                    this.message.setPlaying(true);
                } else {
                    this.adapter.playingAnimation.stop();
                    this.adapter.clearPlayingFlags();
                }
                // Tapping the clip whose URL is recorded as playing clears that URL and forces the
                // toggle off, steering into the stop branch.
                if (this.adapter.playingUrl.equals(this.message.getContent())) {
                    this.adapter.playingUrl = "";
                    this.toggled[0] = false;
                }
                // Stops only when the toggle is off and the player is busy; an on toggle or an
                // idle player takes the start branch instead.
                if (!this.toggled[0] && !MediaPlayerHelper.playbackIdle) {
                    if (this.adapter.mediaPlayer.isPlaying()) {
                        this.adapter.playVoiceItem(0, false, 0);
                        this.adapter.mediaPlayer.stop();
                        // Music paused for the clip is resumed once the clip stops.
                        if (this.adapter.musicService.isPaused()) {
                            this.adapter.musicService.resume();
                        }
                        if (this.fromOther) {
                            this.animIcon.setImageResource(R.drawable.ic_voice_others);
                        } else {
                            this.animIcon.setImageResource(R.drawable.ic_voice_mine);
                        }
                        this.toggled[0] = false;
                        this.adapter.playingAnimation.stop();
                        this.adapter.clearPlayingFlags();
                        this.adapter.playingVoiceView = null;
                    }
                } else {
                    // Records this bubble as the playing one and marks the player busy before its
                    // source is loaded.
                    Utils.showLowVolumeHint(this.adapter.bottomBar);
                    MediaPlayerHelper.playbackIdle = false;
                    this.adapter.playingVoiceView = this.animIcon;
                    this.adapter.playingIsOthers = this.fromOther;
                    this.adapter.playingPosition = this.position;
                    if (this.adapter.mediaPlayer.isPlaying()) {
                        this.adapter.mediaPlayer.stop();
                    }
                    try {
                        // The data source can only be set on a reset player, and prepare runs
                        // synchronously, so a bad source throws IOException here.
                        this.adapter.mediaPlayer.reset();
                        this.adapter.mediaPlayer.setDataSource(this.message.getContent());
                        this.adapter.mediaPlayer.prepare();
                    } catch (IOException e) {
                        // On a failed load, each playing mark set above is rolled back and the
                        // static icon restored.
                        if (this.fromOther) {
                            this.animIcon.setImageResource(R.drawable.ic_voice_others);
                        } else {
                            this.animIcon.setImageResource(R.drawable.ic_voice_mine);
                        }
                        this.toggled[0] = false;
                        this.adapter.playingAnimation.stop();
                        this.adapter.clearPlayingFlags();
                        this.adapter.playingVoiceView = null;
                        // Nothing to play: the player stays idle and is not started.
                        MediaPlayerHelper.playbackIdle = true;
                        return;
                    }
                    // Background music is paused for the clip and resumed by the stop or
                    // completion paths.
                    if (this.adapter.musicService.isPlaying()) {
                        this.adapter.musicService.pause();
                    }
                    // Both channels play at 0.6 of full volume.
                    this.adapter.mediaPlayer.setVolume(0.6f, 0.6f);
                    this.adapter.mediaPlayer.start();
                    this.adapter.playingAnimation.start();
                    this.message.setPlaying(true);
                    MediaPlayerHelper.setPlayingAnimation(this.adapter.playingAnimation);
                    // The completion listener is replaced on each start, so only the latest clip's
                    // listener runs.
                    this.adapter.mediaPlayer.setOnCompletionListener(new VoicePlaybackCompletionListener(this));
                }
            } catch (Exception e) {
                // Other failures are printed and swallowed, leaving whatever state was set before
                // them.
                e.printStackTrace();
            }
        }
    }
}
