/*
 * Extends the player library's controller so screens can hear about play states and window mode
 * changes without subclassing it. Play states arrive through the library's onPlayStateChanged hook
 * and are passed on after the base class has updated its own views. Mode changes reach listeners
 * only when something calls onPlayModeChanged. One listener of each kind is held, and setting
 * another replaces it.
 */
package cn.bradalin.tmred.manager;

import android.content.Context;
import android.widget.ImageView;

import com.xiao.nicevideoplayer.TxVideoPlayerController;

/**
 * The controls over a news video: title, length and cover, and listeners told of the player's
 * play states (onVideoAction) and of its window mode changes (10 normal, 11 full screen).
 */
public class MyVideoPlayerController extends TxVideoPlayerController {

    /** Told when the player changes between its window modes. */
    public interface PlayStateListener {
        default void onPlayModeChanged(int mode) {
        }

        default void onPlayStateChanged(int playState) {
        }
    }

    /** Told of each play state of the player (NiceVideoPlayer.STATE_ values). */
    public interface VideoActionListener {
        void onVideoAction(int action);
    }

    private PlayStateListener playStateListener;
    private VideoActionListener videoActionListener;
    /**
     * Stored only so screens can read it back; the controller itself never uses it.
     */
    private long videoSize;

    public MyVideoPlayerController(Context context) {
        super(context);
    }

    public void setVideoTime(String videoTime) {
        // The text goes to the base controller's length display as given, with no formatting.
        setLength(videoTime);
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public ImageView getCoverImageView() {
        // Exposes the base controller's cover image so callers can load a thumbnail into it.
        return imageView();
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setVideoActionListener(VideoActionListener listener) {
        this.videoActionListener = listener;
    }

    /** Reports a change of the player's window mode. */
    public void onPlayModeChanged(int mode) {
        // With no listener set, the change is dropped.
        if (playStateListener != null) {
            playStateListener.onPlayModeChanged(mode);
            playStateListener.onPlayStateChanged(mode);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // The base class updates its own controls first, then the listener receives the same state
        // value.
        super.onPlayStateChanged(playState);
        if (videoActionListener != null) {
            videoActionListener.onVideoAction(playState);
        }
    }
}
