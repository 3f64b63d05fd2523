/*
 * A bound service that streams one URL at a time through a single MediaPlayer and tracks whether
 * the device is on Wi-Fi. Clients call PlayerBinder.play: it requests focus, sets the data source
 * and prepares asynchronously, and the prepared listener then starts playback. Completion, error
 * and focus loss all bring the player back to idle through reset, clear paused and abandon focus.
 * A connectivity receiver keeps wifiConnected up to date. If the network moves off Wi-Fi during
 * playback, the receiver pauses and opens a confirmation activity.
 */
package cn.bradalin.tmred.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import cn.bradalin.tmred.activity.CommonDialogActivity;
import cn.bradalin.tmred.utils.LogUtils;

import java.io.IOException;

public class SimpleMusicService extends Service {

    /**
     * Registered in onCreate and unregistered in onDestroy; a registration that is never removed
     * would leak the receiver.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Set by the connectivity receiver and by clients through PlayerBinder.setWifiConnected, so it
     * mixes the actual network type with the user's consent.
     */
    private boolean wifiConnected;

    private AudioManager audioManager;

    private PlayerBinder binder = new PlayerBinder();

    /**
     * Package-visible so the listener classes can reset and start it. It is created in onCreate
     * and released in onDestroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * True only between a pause of a playing player and the next resume, stop, reset, completion
     * or error.
     */
    boolean paused;

    private MediaPlayer.OnPreparedListener preparedListener = new ServicePreparedListener(this);

    private MediaPlayer.OnCompletionListener completionListener = new ServiceCompletionListener(this);

    private MediaPlayer.OnErrorListener errorListener = new ServiceErrorListener(this);

    /**
     * Package-visible so abandonAudioFocus and focus requests use the same instance, which
     * AudioManager needs in order to match them.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new ServiceFocusListener(this);

    /**
     * Client-side controls for the outer service's player and flags. The service returns the same
     * instance from every onBind.
     */
    public class PlayerBinder extends Binder {

        /**
         * Holds the URL last passed to play. stop clears it; completion and error do not.
         */
        private String dataSource = "";

        public String getDataSource() {
            return dataSource;
        }

        /**
         * setDataSource works only on an idle player, so a new URL needs a prior stop, reset,
         * completion or error.
         */
        public void play(String url) {
            requestAudioFocus();
            try {
                dataSource = url;
                mediaPlayer.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
                stop();
                return;
            }
            // Playback starts later, in ServicePreparedListener, once preparation finishes.
            mediaPlayer.prepareAsync();
        }

        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        public boolean isPaused() {
            return paused;
        }

        /**
         * Clears the URL and returns the player to idle through stopPlayback, giving up audio
         * focus as well.
         */
        public void stop() {
            dataSource = "";
            stopPlayback();
        }

        public int getCurrentPosition() {
            return mediaPlayer.getCurrentPosition();
        }

        public int getDuration() {
            return mediaPlayer.getDuration();
        }

        public boolean isWifiConnected() {
            return wifiConnected;
        }

        public void setWifiConnected(boolean wifiConnected) {
            SimpleMusicService.this.wifiConnected = wifiConnected;
        }

        /**
         * Acts only after a pause made by this binder, so it does not start a player that is still
         * preparing or idle.
         */
        public void resume() {
            if (paused) {
                paused = false;
                mediaPlayer.start();
            }
        }

        /**
         * Sets paused only if the player was actually playing, so resume cannot later start a
         * player that never played.
         */
        public void pause() {
            if (mediaPlayer.isPlaying()) {
                paused = true;
                mediaPlayer.pause();
            }
        }

        /**
         * Unlike stop, this keeps audio focus and dataSource.
         */
        public void reset() {
            mediaPlayer.reset();
            paused = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The AudioManager must exist before anything can request or abandon focus; the player and
        // receiver are set up after it.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        setupMediaPlayer();
        registerConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private void requestAudioFocus() {
        // AUDIOFOCUS_GAIN asks for focus for an unknown length of time.
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The result is only logged. Playback goes ahead even when focus is denied.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtils.log(String.valueOf(result));
        }
    }

    final void abandonAudioFocus() {
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * The player is stopped and reset before release, and the receiver is unregistered so it
     * cannot be called after the service is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
        mediaPlayer.release();
        unregisterReceiver(connectivityReceiver);
    }

    private void setupMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * stop is called only while playing. reset then brings any state back to idle, ready for a new
     * setDataSource.
     */
    final void stopPlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        paused = false;
        mediaPlayer.reset();
        abandonAudioFocus();
    }

    /**
     * Listens for connectivity changes. While playback is running on a non-Wi-Fi network, it
     * pauses and asks the user.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // With no active network, or one that is not available, wifiConnected keeps its
                // previous value.
                if (info != null && info.isAvailable()) {
                    int netType = info.getType();
                    if (netType != ConnectivityManager.TYPE_WIFI) {
                        // 非wifi环境
                        wifiConnected = false;
                        // Only active playback is interrupted; an idle or paused player just has
                        // its flag updated.
                        if (mediaPlayer.isPlaying()) {
                            binder.pause();
                            Intent i = new Intent();
                            // An activity started from a service context needs
                            // FLAG_ACTIVITY_NEW_TASK, because the service has no task of its own.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setClass(SimpleMusicService.this, CommonDialogActivity.class);
                            i.putExtra("oktext", "确定");
                            i.putExtra("canceltext", "取消");
                            i.putExtra("content", "非wifi环境，播放早报会消耗手机流量，确定要播放吗？");
                            i.putExtra("type", 3);
                            startActivity(i);
                        }
                    } else {
                        // Wi-Fi also sets the flag back to true, so later metered-network checks
                        // pass until the next non-Wi-Fi change.
                        wifiConnected = true;
                    }
                }
            }
        }
    }

}
