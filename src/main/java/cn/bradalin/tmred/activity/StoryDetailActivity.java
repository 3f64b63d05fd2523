/*
 * Shows the player screen for one story track and drives it through MusicService. It reads the
 * track list, album, index and position from the launching intent, then binds to MusicService and
 * plays through the binder held in musicController. A local broadcast receiver feeds progress,
 * duration, track-change and pause/play events back into the seek bar, time labels and buttons.
 * When no album arrives, the control buttons start disabled and a TrackApi request keyed by
 * trackId is made instead of binding at once. currentIndex, currentPosition, currentTrack and
 * isPlaying are shared by the click handlers and the receiver, and musicController is null until
 * set and is nulled again in onDestroy.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.dataManager.TrackApi;
import cn.bradalin.tmred.dialog.StorySendDialog;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.FormatUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoryDetailActivity extends BaseActivity implements View.OnClickListener {

	List<TrackBean> trackList;
	/**
	 * Kept in milliseconds; the seek bar works in whole seconds, so every write to it divides this
	 * by 1000.
	 */
	int currentPosition;// 当前播放位置（毫秒）

	private ImageView previousButton;
	private ImageView startButton;
	private ImageView nextButton;
	private ImageView headView;

	private ImageView modeButton;
	private ImageView downloadButton;
	private ImageView sendButton;
	private LinearLayout sendLayout;

	TextView elapsedText;
	private TextView durationText;
	private SeekBar seekBar;
	private int duration;

	private boolean isPlaying = false;

	private ImageView alphaBg;
	ImageView musicBg;

	private MusicUpdateReceiver receiver;
	MusicService.MusicBinder musicController;
	ImageLoader imageLoader;
	/**
	 * The same instance must reach both bindService and unbindService, so it is created once per
	 * activity.
	 */
	private ServiceConnection serviceConnection = new StoryDetailServiceConnection(this);
	AlbumBean album;
	int currentIndex;
	TrackBean currentTrack;
	int autoPlay;
	private int trackId;
	private static String TAG = StoryDetailActivity.class.getSimpleName();
	Bitmap cover;
	/**
	 * Both the handler and coverRunnable get this activity; refreshTrackInfo starts a fresh thread
	 * running coverRunnable each time a track is shown.
	 */
	@SuppressLint("HandlerLeak") 
	Handler handler = new StoryDetailCoverHandler(this);
	Runnable coverRunnable = new StoryDetailCoverLoader(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_detail);
		// Views must be bound before readIntent's results are used, because the album branch and
		// initUi write straight into them.
		bindViews();
		readIntent();
		// With no album from the intent, the track is fetched first and the service is not bound
		// here; only the else branch binds immediately.
		if (album==null) {
			disableButtons();
			fetchTrackDetail();
		} else {
			bindMusicService();
		}
		initUi();
		// Registered on every create and unregistered in onDestroy, so each creation pairs with
		// one removal.
		registerReceiver11();
	}

	private void fetchTrackDetail() {
		TrackApi.deleteTrack(this, trackId, new StoryDetailDataCallback(this));
	}
	
	/**
	 * Enables only mode, download and send; the start, next and previous buttons are enabled
	 * separately by updatePlayButton and updateNavButtons.
	 */
	final void enableButtons() {
		modeButton.setEnabled(true);
		downloadButton.setEnabled(true);
		sendButton.setEnabled(true);
	}

	private void disableButtons() {
		nextButton.setEnabled(false);
		previousButton.setEnabled(false);
		startButton.setEnabled(false);
		sendButton.setEnabled(false);
		modeButton.setEnabled(false);
		downloadButton.setEnabled(false);
	}
	
	private void bindViews() {
		musicBg = findViewById(R.id.iv_music_bg);
		alphaBg = findViewById(R.id.iv_alpha_bg);
		// The int overload takes 0 to 255, so 120 leaves the overlay a little under half opaque.
		alphaBg.setAlpha(120);
		headView = findViewById(R.id.iv_head);
		startButton = findViewById(R.id.iv_start);
		previousButton = findViewById(R.id.iv_previous);
		nextButton = findViewById(R.id.iv_next);
		modeButton = findViewById(R.id.iv_mode);
		sendButton = findViewById(R.id.iv_sendtotimo);
		durationText = findViewById(R.id.tvDuration);
		seekBar = findViewById(R.id.sb_progress);
		elapsedText = findViewById(R.id.tvTimeElapsed);
		downloadButton = findViewById(R.id.iv_download);
		sendLayout = findViewById(R.id.ll_send);
		// Hidden here; it is only handed to StorySendDialog when the send button is clicked.
		sendLayout.setVisibility(View.GONE);
	}
	
	private void readIntent() {
		Intent i = getIntent();
		if (i != null) {
			autoPlay = i.getIntExtra("Play", -1);
			trackId = i.getIntExtra("trackId", -1);
			trackList = (List<TrackBean>) i.getSerializableExtra("TrackList");
			album = (AlbumBean) i.getSerializableExtra("AlbumBean");
			currentIndex = i.getIntExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_MUSIC", 0);
			currentPosition = getIntent().getIntExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_POSITION", 0);
			// currentTrack is set only when the index fits the list; with a missing list or an
			// out-of-range index it stays null, and later code checks for that.
			if (trackList != null && trackList.size() > currentIndex) {
				currentTrack = trackList.get(currentIndex);
			}
		}
		imageLoader = ImageLoader.getInstance();
	}
	
	final void bindMusicService() {
		bindService(new Intent(this, MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Needs a non-null musicController. If another track is playing, it stops and starts
	 * currentIndex from 0, and if this same track is playing it does nothing. When idle, a
	 * different track starts at 0, while the same track restarts from currentPosition, e.g. 45000
	 * ms.
	 */
	final void playCurrentTrack() {
		if (trackList != null && trackList.size() > currentIndex) {
			if (musicController.isPlaying()) {
				if (trackList.get(currentIndex).getId() != musicController.getCurrentTrackId()) {
					musicController.stop();
					MusicUtils.playTrack(this, currentIndex, 0, musicController, trackList, album, false);
				}
			} else {
				if (trackList.get(currentIndex).getId() != musicController.getCurrentTrackId()) {
					MusicUtils.playTrack(this, currentIndex, 0, musicController, trackList, album, false);
				} else {
					MusicUtils.playTrack(this, currentIndex, currentPosition, musicController, trackList, album,
							false);
				}
			}
		}
	}
	
	// 播放模式：0 单曲循环，1 顺序播放
	final void updateNavButtons() {
		// In mode 1 the ends are blocked: with 5 tracks and currentIndex 4, next gets the pressed
		// image and is disabled, and at index 0 previous is blocked the same way. In mode 0, or
		// before the controller exists, both stay enabled.
		if (currentIndex + 1 == trackList.size() && musicController != null
				&& musicController.getPlayMode() == 1) {
			nextButton.setImageResource(R.drawable.btn_down_press);
			nextButton.setEnabled(false);
		} else {
			nextButton.setImageResource(R.drawable.btn_next_song);
			nextButton.setEnabled(true);
		}
		
		if (currentIndex == 0 && musicController != null
				&& musicController.getPlayMode() == 1) {
			previousButton.setImageResource(R.drawable.btn_up_press);
			previousButton.setEnabled(false);
		} else {
			previousButton.setImageResource(R.drawable.btn_previous_song);
			previousButton.setEnabled(true);
		}
	}
	
	final void updatePlayButton() {
		if (musicController != null) {
			// If the service plays a different track, neither branch runs, so the icon and
			// isPlaying keep their old values.
			if (musicController.isPlaying() && trackList.size() > currentIndex) {
				if (trackList.get(currentIndex).getId() == musicController.getCurrentTrackId()) {
					isPlaying = true;
					startButton.setImageResource(R.drawable.btn_ic_stop2);
				}
			} else {
				isPlaying = false;
				startButton.setImageResource(R.drawable.btn_ic_play2);
			}
		}
		// Runs even without a controller, so the button is usable before binding; onResume may
		// disable it again.
		startButton.setEnabled(true);
	}

	/**
	 * Every call also reports an analytics event for the current mode, so calling it after each
	 * toggle reports each change.
	 */
	final void updateModeButton() {
		if (musicController.getPlayMode() == 0) {
			modeButton.setImageResource(R.drawable.btn_single_repeat);
			ReportUtils.onEvent("story", "storyplaysingle");
		} else if (musicController.getPlayMode() == 1) {
			modeButton.setImageResource(R.drawable.btn_sequence_play);
			ReportUtils.onEvent("story", "storyplaylist");
		}
	}
	
	private void initUi() {
		setTitleLeftIv(R.drawable.btn_left, this);
		refreshTrackInfo();
		initSeekBar();
	}
	
	final void initSeekBar() {
		// The track duration is in seconds. For 180 s, total becomes 180000 ms for the label and
		// the seek max is 180; a currentPosition of 45000 gives progress 45.
		int total = currentTrack != null ? currentTrack.getDuration() * 1000 : 0;
		durationText.setText(FormatUtils.formatTime(total));
		seekBar.setOnSeekBarChangeListener(new StoryDetailSeekListener(this));
		seekBar.setMax(total / 1000);
		seekBar.setProgress(currentPosition / 1000);
		elapsedText.setText(FormatUtils.formatTime(currentPosition));
	}
	
	final void refreshTrackInfo() {
		if (trackList != null && trackList.size() > currentIndex) {
			currentTrack = trackList.get(currentIndex);
		}
		// The title is cut to 14 characters by FormatUtils.truncate, and it is empty when no track
		// is known.
		String title = currentTrack != null
				? FormatUtils.truncate(currentTrack.title, 14) : "";
		if (currentTrack != null) {
			imageLoader.displayImage(currentTrack.getCover_url_large(), headView);
			new Thread(coverRunnable).start();
		}
		setTitleTv(title);
		
		// The send button shows only when a device is bound and the resolved permission flag
		// equals "1".
		if (MemberDeviceUtils.isDeviceBound() && stateHolder.resolveFlag(stateHolder.getPermission()).equals("1")) {
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updatePlayButton();
		// At position 0 the start button stays disabled until an UPDATE_PROGRESS broadcast
		// re-enables it.
		if (currentPosition == 0) {
			startButton.setEnabled(false);
		}
	}

	/**
	 * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process arrive.
	 */
	private void registerReceiver11() {
		receiver = new MusicUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.bradalin.tmred.music.UPDATE_PROGRESS");
		filter.addAction("cn.bradalin.tmred.music.UPDATE_DURATION");
		filter.addAction("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC");
		filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
		filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
		filter.addAction("cn.bradalin.tmred.music.pause.broadcast");
		filter.addAction("cn.bradalin.tmred.music.play.broadcast");
		filter.addAction("cn.bradalin.tmred.music.STOP_LAST_MUSIC");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	class MusicUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.d(TAG, "[onReceive] action******" + action);
			if ("cn.bradalin.tmred.music.UPDATE_PROGRESS".equals(action)) {
				// The value falls back to the current position. Only a positive value moves the
				// UI, and the stop icon is set only when the service plays the very track this
				// screen shows.
				int progress = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_PROGRESS", currentPosition);
				if (progress > 0) {
					if (musicController == null || currentTrack == null) {
						return;
					}
					if (musicController.isPlaying()
							&& currentTrack.getId() == musicController.getCurrentTrackId()) {
						startButton.setImageResource(R.drawable.btn_ic_stop2);
					}
					currentPosition = progress;
					elapsedText.setText(FormatUtils.formatTime(currentPosition));
					isPlaying = true;
					seekBar.setProgress(currentPosition / 1000);
				}
				startButton.setEnabled(true);
			} else if ("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC".equals(action)) {
				// The service's new index replaces currentIndex; refreshTrackInfo then re-reads
				// currentTrack from the list before the nav buttons are recomputed.
				currentIndex = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC", 0);
				startButton.setImageResource(R.drawable.btn_ic_stop2);
				nextButton.setClickable(true);
				previousButton.setClickable(true);
				refreshTrackInfo();
				updateNavButtons();
			} else if ("cn.bradalin.tmred.music.UPDATE_DURATION".equals(action)) {
				// The duration arrives in milliseconds, so the seek max is seconds, e.g. 200000
				// gives 200.
				duration = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_DURATION", 0);
				durationText.setText(FormatUtils.formatTime(duration));
				isPlaying = true;
				seekBar.setMax(duration / 1000);
				nextButton.setClickable(true);
				previousButton.setClickable(true);
			} else if ("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action)) {
				startButton.setImageResource(R.drawable.btn_ic_play2);
			} else if ("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action)) {
				startButton.setImageResource(R.drawable.btn_ic_stop2);
			} else if ("cn.bradalin.tmred.music.pause.broadcast".equals(action)) {
				LogUtils.d(TAG, "PAUSE_BROADCAST_NAME");
				startButton.setImageResource(R.drawable.btn_ic_play2);
				isPlaying = false;
			} else if ("cn.bradalin.tmred.music.play.broadcast".equals(action)) {
				startButton.setImageResource(R.drawable.btn_ic_stop2);
				isPlaying = true;
			} else if ("cn.bradalin.tmred.music.STOP_LAST_MUSIC".equals(action)) {
				// This acts only when the current track is the last in the list: it pauses, then
				// rewinds the shown position to 0 and rechecks the nav buttons.
				if (currentIndex == trackList.size() - 1) {
					startButton.setImageResource(R.drawable.btn_ic_play2);
					musicController.pause();
					currentPosition = 0;
					isPlaying = false;
					elapsedText.setText(FormatUtils.formatTime(currentPosition));
					seekBar.setProgress(currentPosition / 1000);
					updateNavButtons();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mode:
			// toggleMode runs first so that updateModeButton and the toast below read the new
			// mode.
			musicController.toggleMode();
			updateModeButton();
			if (musicController.getPlayMode() == 0) {
				
				Toast.makeText(this, R.string.repeat_play, Toast.LENGTH_SHORT).show();
			} else if (musicController.getPlayMode() == 1) {
				Toast.makeText(this, R.string.sequence_play, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_download:
			// A track that already has a download task only gets a toast. When offline, no task is
			// added and no message is shown.
			if (DownloadManager.getInstance().getTaskById(currentTrack.getId())!=null) {
				Toast.makeText(this, R.string.toast_downloaded, Toast.LENGTH_SHORT).show();
				break;
			}
			if (NetworkUtils.isConnected()) {
				Toast.makeText(this, R.string.toast_downtask_add, Toast.LENGTH_SHORT).show();
				DownloadManager.getInstance().addTrack(album, currentTrack);
				ReportUtils.onEvent("story", "storytrackdownload-" + album.id);
			}
			break;
		case R.id.iv_sendtotimo:
			StorySendDialog.show(this, currentTrack, sendLayout);
			break;
		case R.id.iv_previous:
			playPrevious();
			break;
		case R.id.iv_start:
			// isPlaying is flipped first, so togglePlayback reads it as the state the user asked
			// for.
			isPlaying = !isPlaying;
			togglePlayback(currentIndex);
			break;
		case R.id.iv_next:
			playNext();
			break;
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the seek bar is reset here; the title and buttons change when the receiver gets the
	 * service's UPDATE_CURRENT_MUSIC broadcast.
	 */
	private void playPrevious() {
		seekBar.setProgress(0);
		musicController.stop();
		musicController.playPrevious();
	}

	private void playNext() {
		seekBar.setProgress(0);
		musicController.stop();
		musicController.playNext();
	}

	/**
	 * The parameter receives currentIndex from onClick and shadows the field, so
	 * this.currentPosition is the millisecond start offset passed to playTrack.
	 */
	private void togglePlayback(int currentPosition) {
		if (isPlaying) {
			if (currentTrack.getId() != musicController.getCurrentTrackId()) {
				MusicUtils.playTrack(this, currentPosition, this.currentPosition, musicController, trackList,
						album, false);
			} else {
				musicController.resume();
			}
			startButton.setImageResource(R.drawable.btn_ic_stop2);
		} else {
			// A playing service is paused so it can resume later; otherwise it is stopped.
			if (musicController.isPlaying()) {
				musicController.pause();
			} else {
				musicController.stop();
			}
			startButton.setImageResource(R.drawable.btn_ic_play2);
		}
	}

	@Override
	public void onStop() {
		Log.v(TAG, "OnStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "Destroy");
		super.onDestroy();
		
		// Unbinding happens only once a controller was obtained, and nulling it keeps later code
		// from using the released binder.
		if (musicController!=null) {
			unbindService(serviceConnection);
			musicController = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

}
