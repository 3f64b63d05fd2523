/*
 * Builds a SoundPool on the music stream with up to 100 streams and an empty id map at
 * construction. It also records the music stream's current volume at that moment.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class PlaySoundPool {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundMap;
	private Context context;

	public PlaySoundPool(Context context) {
		// Assigned before initSoundPool, which reads it to get the audio service.
		this.context = context;
		initSoundPool();
	}

    int streamVolume;
	/**
	 * 初始化soundpool,设置支持的最大音频数量和音频类型
	 */
	public void initSoundPool() {
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();
		// 获取当前音量
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
	}
}
