/*
 * Screen for the music-stream volume: a seek bar is set to the range and current level that
 * AudioManager reports. Changes are handled by a listener that is given this activity.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import cn.bradalin.tmred.R;

public class SystemVolumeActivity extends BaseActivity implements View.OnClickListener {

	public SeekBar volumeSeekBar;
	public AudioManager audioManager;
	private int maxVolume;
	int currentVolume;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume_control_pop);
		
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("应用音量");
		bindViews();
		initVolume();
		setupSeekBar();
	}
	
	private void bindViews() {
		volumeSeekBar = findViewById(R.id.sb_sound);
	}
	
	private void initVolume() {
		audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);  
		// The bar's maximum is the device's own top step for STREAM_MUSIC, so progress maps
		// one-to-one onto volume steps.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
	}
	
	private void setupSeekBar() {
		volumeSeekBar.setMax(maxVolume);  
		volumeSeekBar.setProgress(currentVolume);  
		// The listener is attached after max and progress are set, so the initial values are in
		// place before any change reaches it.
		volumeSeekBar.setOnSeekBarChangeListener(new SystemVolumeSeekBarListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		}
	}
}
