/*
 * Pull event listener that plays a sound resource for pull-to-refresh state changes. onPullEvent
 * looks the state up in mSoundMap; when a resource id is mapped, playSound stops and releases the
 * previous MediaPlayer before creating and starting a new one, so at most one sound plays at a
 * time.
 */
package com.itheima.pulltorefreshlib.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.itheima.pulltorefreshlib.PullToRefreshBase;

import java.util.HashMap;

public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

	private final Context mContext;
	@SuppressWarnings("deprecation")
	private final HashMap<PullToRefreshBase.State, Integer> mSoundMap;
	private MediaPlayer mMediaPlayer;

	@SuppressWarnings("deprecation")
	public SoundPullEventListener(Context context) {
		mContext = context;
		mSoundMap = new HashMap<PullToRefreshBase.State, Integer>();
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State event, PullToRefreshBase.Mode direction) {
		final Integer soundResId = mSoundMap.get(event);
		if (null != soundResId) {
			playSound(soundResId.intValue());
		}
	}

	private void playSound(int resId) {
		if (null != mMediaPlayer) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}

		// MediaPlayer.create returns null when the resource cannot be prepared; the start is then
		// skipped and the field stays null for the next call.
		mMediaPlayer = MediaPlayer.create(mContext, resId);

		if (null != mMediaPlayer) {
			mMediaPlayer.start();
		}
	}

}
