/*
 * Gives feedback after a scan by playing a bundled beep and vibrating for 200 ms. The beep is
 * enabled only while the system ringer mode is normal. The media player is built the first time
 * updatePreferences finds the beep enabled, and later calls reuse it. Vibration is always on, and
 * release frees the player when the owner finishes.
 */
package com.evrovan.upd.ZXing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;

import java.io.IOException;

/**
 * Manages beeps and vibrations.
 */
final class BeepVibrateHelper {

	private static final String TAG = BeepVibrateHelper.class.getSimpleName();

  private final Activity activity;
  private MediaPlayer mediaPlayer;
  private boolean playBeep;
  private boolean vibrate;

  BeepVibrateHelper(Activity activity) {
    this.activity = activity;
    this.mediaPlayer = null;
    updatePreferences();
  }

  /**
   * Called again on each resume, so a ringer change since the last scan takes effect; a player
   * built earlier is kept, but playBeep then controls whether it sounds.
   */
  void updatePreferences() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    playBeep = isRingerNormal(prefs, activity);
    vibrate = true;
    if (playBeep && mediaPlayer == null) {
      // Points the hardware volume keys at the music stream, which is the stream the beep plays
      // on.
      activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = createMediaPlayer(activity);
    }
  }

  void playBeepAndVibrate() {
    // mediaPlayer stays null when createMediaPlayer could not load the sound, and in that case
    // only vibration happens.
    if (playBeep && mediaPlayer != null) {
      mediaPlayer.start();
			LogUtils.debug(TAG, "playBeep!!!!!");
    }
    if (vibrate) {
      Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(200L);
			LogUtils.debug(TAG, "vibrate!!!!!");
    }
  }

  /**
   * The preferences argument is not read; the result depends only on the system ringer mode.
   */
  private static boolean isRingerNormal(SharedPreferences prefs, Context activity) {
    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
  }

  public void release() {
    if (null != mediaPlayer) {
      mediaPlayer.release();
    }
  }

  /**
   * Builds a prepared player on the music stream whose completion listener rewinds it, so each
   * start replays the beep from the beginning; returns null if the raw resource cannot be read or
   * prepared.
   */
  private static MediaPlayer createMediaPlayer(Context activity) {
    MediaPlayer mediaPlayer = new MediaPlayer();
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mediaPlayer.setOnCompletionListener(new BeepCompletionListener());
    AssetFileDescriptor file;

    try {
      file =
          activity.getResources().openRawResourceFd(R.raw.zxing_beep_voice);
      mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
          file.getLength());
      // The descriptor is closed once setDataSource has taken its file, offset and length.
      file.close();
      /** 设置音量  **/
      mediaPlayer.setVolume(1f, 1f);
      /** 准备声音   */
      mediaPlayer.prepare();
      return mediaPlayer;
    } catch (IOException e) {
      return null;

    }
  }

}
