/*
 * Full-screen player for one video given by the "Path" extra. When a path is present,
 * ThumbnailLoader fetches it, and the prepared, completion and seek-bar listeners drive playback,
 * while updatePlayState keeps the play icon, time label and seek bar in step with the VideoView.
 * The top and bottom bars toggle on each press on the screen and hide by themselves three seconds
 * after being shown, through a single Runnable posted on the shared handler. A long press offers
 * save and delete sheets. When pageFrom is 1, the items deleted here are returned to the calling
 * screen on exit.
 */
package cn.bradalin.tmred.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dialog.ActionSheet;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.gallery.ThumbnailLoader;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	
	VideoView videoView;
	ImageView playButton;
	private TextView currentTimeView;
	TextView endTimeView;
	SeekBar seekBar;
	ProgressDialog progressDialog;
	ProgressBar loadingBar;
	
	private RelativeLayout rootLayout;
	private RelativeLayout topLayout;
	private LinearLayout bottomLayout;
	
	/**
	 * Main-thread handler created in initParams; it runs the hide task and the follow-up posted by
	 * downloadFile.
	 */
	Handler handler;
	String path;
	long feedId;
	int retryCount;
	int pageIndex;
	int lastPosition;
	int savedPosition;

	Runnable hideControlsTask;
	String videoItemId;
	
	String babyId;
	int pageFrom;
	private final String tag = "VideoActivity";
	boolean spareFlag = false;
	
	/**
	 * Starts empty; it is returned to the caller only when leaving through goBackToCloudAlbum.
	 */
	List<GalleryItem> deletedItems = new ArrayList<GalleryItem>();
	
	/**
	 * Sent back alongside the deleted items under "storage_used".
	 */
	String storageUsed = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the exit transition in finish, so opening and closing both use the fade-scale
		// animations.
		overridePendingTransition(R.anim.fade_in_scale, R.anim.hold);    
		setFullScreen(8);
        setContentView(R.layout.activity_video);
        initParams();
        initViews();
        setupListeners();
	}
	
	private void initParams() {
		this.handler = new Handler();
		feedId = getIntent().getLongExtra("FeedId", 0L);
		path = getIntent().getStringExtra("Path");
		pageFrom = getIntent().getIntExtra("pageFrom", 0);
		videoItemId = getIntent().getStringExtra("videoItemId");
		babyId = getIntent().getStringExtra("baby_Id");
		hideControlsTask = new VideoRefreshRunnable(this);
	}
	
	private void initViews() {
		rootLayout = findViewById(R.id.layout);
		videoView = findViewById(R.id.vv);
		playButton = findViewById(R.id.iv_play);
		playButton.setEnabled(false);
		currentTimeView = findViewById(R.id.tv_cur);
		endTimeView = findViewById(R.id.tv_end);
		seekBar = findViewById(R.id.sb);	
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在下载...");
		loadingBar = findViewById(R.id.bar_loading);
		topLayout = findViewById(R.id.layout_top);
		bottomLayout = findViewById(R.id.layout_bottom);
	}
	
	private void setupListeners() {
		
		rootLayout.setOnTouchListener(this);
		// Playback listeners are attached only when a path was given; with a blank path the screen
		// shows just the controls and the long-press sheet.
		if(!Utils.isBlank(path)){
	        downloadVideo();
	        videoView.setOnPreparedListener(new VideoPreparedListener(this));
	        videoView.setOnCompletionListener(new VideoCompletionListener(this));
	        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
		}
		
		rootLayout.setOnLongClickListener(new VideoLongClickListener(this));
        bottomLayout.setOnTouchListener(new VideoTouchListener(this));
        showControls();
	}
	
	private void downloadVideo() {
		ThumbnailLoader.getInstance().load(path, null, 0, 0,
				true, this, new VideoSizeListener(this));
	}
	
	/**
	 * Copies the URL's body into fileName in 2048-byte chunks, but only when external storage is
	 * mounted. It then posts VideoExistsRunnable with the file's absolute path to the main handler
	 * and returns the file. If storage is not mounted or any exception occurs, it shows a failure
	 * toast and returns null.
	 */
	public File downloadFile(String httpUrl, String fileName, Handler handler) {
      File tmpFile = null;
		try {

			      String sdCardStatus = Environment.getExternalStorageState();
		            if(sdCardStatus.equals(Environment.MEDIA_MOUNTED)){
		            
	            URL url = new URL(httpUrl);

	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.getContentLength();
	            InputStream is = conn.getInputStream();    
	            FileOutputStream fos = new FileOutputStream(new File(fileName));
	            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[2048];
            int len;
            long total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;    
            }

            if (fos != null) {
            	fos.close();
            }
            if (bis != null) {
            	bis.close();
            }
            if(is != null){
            	is.close();
            }    
            if(conn != null){
            	conn.disconnect();
            }
            tmpFile = new File(fileName);
            final String absPath = tmpFile.getAbsolutePath();
            // Posting through the handler runs the follow-up on the main thread, whatever thread
            // called this method.
            this.handler.post(new VideoExistsRunnable(this, absPath));
		} else {
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
		}
	} catch (Exception e) {
		Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
	}
	return tmpFile;
}
	
	final void updatePlayState() {
		if (videoView.isPlaying())
			playButton.setImageResource(R.drawable.selector_video_pause);
		else {
			playButton.setImageResource(R.drawable.selector_video_play);
		}
		// VideoView positions are in milliseconds, and the same value feeds both the formatted
		// label and the seek bar progress.
		currentTimeView.setText(TimeUtils.formatMinuteSecond(videoView.getCurrentPosition()));
    	seekBar.setProgress(videoView.getCurrentPosition());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_ok:
			goBack();
			break;
		case R.id.iv_play:
			if (videoView.isPlaying()) {
				// Audio focus is released on pause and requested before start, so other audio can
				// play while the video is paused.
				MusicUtils.abandonFocus();
				videoView.pause();
			} else {
				MusicUtils.requestFocus();
				videoView.start();
				// A new updater thread is started on every press of play.
				startProgressUpdater();
			}
			
			break;
		default:
			break;
		}
	}
	
	final void startProgressUpdater() {
        new Thread(new VideoProgressRunnable(this)).start();
	}
	
	private void showControls() {
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		scheduleHideControls();
	}
	
	final void hideControls() {
		topLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Removing any pending copy first leaves at most one hide scheduled, so each show restarts the
	 * full 3000 ms delay.
	 */
	final void scheduleHideControls() {
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, 3000);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
				// The top bar's visibility decides for both bars, since they are always shown and
				// hidden together.
				if (topLayout.getVisibility() == View.VISIBLE)
					hideControls();
				else
					showControls();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:break;
		}
		// Returning false lets the layout's own touch handling run as well, which is what allows
		// its long-click listener to fire.
		return false;
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Focus requested by play is released on leaving, even if the video was still playing.
		MusicUtils.abandonFocus();
	}
	
	public void showSaveOrDeleteSheet() {                       
		ActionSheet actionSheet = new ActionSheet(this);
		actionSheet.setCancelText("取消");
		actionSheet.setItems("保存", "从云相册删除");
		actionSheet.setOnItemClickListener(new VideoActionSheetListener(this));
		actionSheet.setMaskClickable(true);
		actionSheet.showSheet();
	}

	public void showSaveSheet() {
		ActionSheet actionSheet = new ActionSheet(this);
		actionSheet.setCancelText("取消");
		actionSheet.setItems("保存");
		actionSheet.setOnItemClickListener(new VideoCameraActionListener(this));
		actionSheet.setMaskClickable(true);
		actionSheet.showSheet();
	}
	
	public void saveToAlbum(String albumFilePath) {
		ReportUtils.reportClick("videoplayer", "videosavealbum");
		// Saving is refused when the reported free space is zero or less.
		if (Utils.getSdCardFreeBytes() <= 0) {
			Toast.makeText(this, "未找到存储卡或存储空间不足，无法下载！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		// If path already names an existing local file, its location is reported instead of saving
		// again.
		File file = new File(path);
		if (file.exists()) {
			Toast.makeText(this, "视频已保存在" + file.getAbsolutePath(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		file = new File(albumFilePath);
		if (file.exists()) {
			Toast.makeText(this, "视频已保存在" + file.getAbsolutePath(),
					Toast.LENGTH_SHORT).show();
		} else {
			progressDialog.show();
			final String filePath = file.getAbsolutePath();
			// The copy runs off the main thread while the progress dialog is shown.
			new Thread(new VideoUploadRunnable(this, filePath)).start();
		}
	}
	
	public void showDeleteDialog(final GalleryItem unit) {
		DialogUtils.showHandleDialogWithTitle(this, "确定删除吗？", "从云相册删除视频不会影响手表的相册", "取消", "删除",
				new VideoDeleteDialogCallback(this, unit), 1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it always goes through goBack and returns the deleted items when
		// needed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void goBack() {
		if (pageFrom == 1)
			goBackToCloudAlbum();
		else
			finish();
	}
	
	public void goBackToCloudAlbum() {
		Intent intent = new Intent();
		// ArrayList is Serializable, so the cast lets the list travel as an extra; the result must
		// be set before finish for the caller to receive it.
		intent.putExtra("deleteItems", (Serializable) deletedItems);
		intent.putExtra("storage_used", storageUsed);
		setResult(RESULT_OK, intent);
		finish();
		LogUtils.i(tag, "goBack2CloudAlbum");
	}
	
	@Override
	public void finish() {                             
		super.finish();
		// The exit animation applies to every finish, including those reached through goBack.
		overridePendingTransition(R.anim.hold, R.anim.fade_out_scale);
	}
}
