/*
 * Static helpers around playback: checking for a downloaded copy of a track, requesting and giving
 * up audio focus, and deciding how to start a track. playTrack uses getLocalPath first. It then
 * checks the network state and either hands the playlist to the MusicBinder or asks the user
 * through a confirmation dialog. On confirm, the dialog's PlaylistConfirmCallback performs the
 * same binder calls. Audio focus goes through a single shared listener, so the same object is
 * passed when requesting and abandoning.
 */
package cn.bradalin.tmred.music;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.cache.DownloadTask;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

public class MusicUtils {

    private static String tag = "MusicUtils";

    // Path of the downloaded file, or an empty string if the task is missing or not in state 261
    public static String getLocalPath(long id) {
        // An empty string is the "no local copy" result, and playTrack tests it with
        // Utils.isBlank.
        String path = "";
        DownloadTask task = DownloadManager.getInstance().getTaskById(id);
        // Only a task with status 261 counts. A task with any other status, or no task at all,
        // gives an empty path.
        if (task != null && task.status == 261) {
            path = task.path;
        }
        return path;
    }

    /**
     * AudioManager matches abandonAudioFocus against the listener passed to requestAudioFocus, so
     * both helpers must use this one instance.
     */
    public static AudioFocusListener audioFocusListener = new AudioFocusListener();

    public static class AudioFocusListener implements
            AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus changes are only logged here; playback is not paused or stopped in response.
            LogUtils.d(tag,  "[OnAudioFocusChangeListener] focusChange=" + focusChange);
        }

    }

    /**
     * The checks run in this order: local copy, then Wi-Fi, then any other network the user has
     * approved, then a confirmation dialog, and finally a toast when there is no network.
     */
    public static void playTrack(final Context context, final int index,
                                 final int startPosition,
                                 final MusicService.MusicBinder binder,
                                 final List<TrackBean> playlist, final AlbumBean album, final boolean autoplay) {

        // The callback is built on every call but is used only in the dialog branch. It captures
        // the same arguments, so confirming replays this exact request.
        DialogUtils.ConfirmCallback callback = new PlaylistConfirmCallback(binder, playlist, album, index, startPosition, autoplay);

        String localpath = getLocalPath(playlist.get(index).getId());
        if (!Utils.isBlank(localpath)) {
            binder.setPlayList(playlist, album);
            // A downloaded track plays without any network, and the caller's autoplay flag is
            // passed through.
            binder.playWithCheck(index, startPosition, autoplay);
        } else if (NetworkUtils.isWifi()) {
            binder.setPlayList(playlist, album);
            // On Wi-Fi, false is passed instead of the caller's autoplay value.
            binder.playWithCheck(index, startPosition, false);
        } else if (NetworkUtils.isNetworkAvailable()) {
            // On a metered network, ask before streaming unless the user already agreed
            if (binder.isWifiConnected()) {
                binder.setPlayList(playlist, album);
                binder.playWithCheck(index, startPosition, autoplay);
            } else {
                // Playback is stopped before the dialog appears, so nothing streams while the user
                // decides.
                binder.stop();
                DialogUtils.showHandleDialogNoTitle(context,
                        "非wifi环境，播放故事会消耗手机流量，确定要播放吗？", "取消", "确定", callback);
            }
        } else if (!NetworkUtils.isNetworkAvailable()) {
            // Reached only when no network is available and there is no local copy.
            Toast.makeText(context, R.string.netfail, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean requestFocus() {
        AudioManager audioMgr = (AudioManager)
                AppContextLike.getContext().getApplicationContext()
                        .getSystemService(
                                android.content.Context.AUDIO_SERVICE);
        // AUDIOFOCUS_GAIN_TRANSIENT asks for focus for a short time only, so the app that held
        // focus can expect it back.
        int result = audioMgr.requestAudioFocus(
                audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    public static void abandonFocus() {
        AudioManager audioMgr = (AudioManager)
                AppContextLike.getContext().getApplicationContext()
                        .getSystemService(
                                android.content.Context.AUDIO_SERVICE);
        audioMgr.abandonAudioFocus(audioFocusListener);
    }
}
