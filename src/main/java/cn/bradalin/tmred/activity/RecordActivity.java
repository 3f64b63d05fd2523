/*
 * Records video from the back camera, up to 60 seconds, and passes the finished file to
 * PublishActivity. onCreate sizes the surface to a 3:4 area, and surfaceCreated opens, configures
 * and previews the camera. The record button's tag switches between "stop" (idle) and "start"
 * (recording), and a timer task ticks once a second while recording. stopRecording is the shared
 * teardown for errors, onStop and surface destruction. The camera itself is released only in
 * surfaceDestroyed.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.cut.PreviewSizeChooser;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class RecordActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	
	ImageView recordBtn;
	TextView timeTv;
	
	private Timer timer;
	
	/**
	 * Reset to 0 at each start of recording; formatTime turns such a count into the on-screen
	 * label.
	 */
	int elapsedSeconds;
	Handler handler;
	
	/**
	 * Fixed when the activity is constructed, from a millisecond timestamp. Every recording in one
	 * activity instance therefore writes to the same file.
	 */
	String videoPath = AppConfig.videoDir + System.currentTimeMillis() + "_send_video.mp4";
	
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private int cameraOrientation;
	private int previewWidth;
	private int previewHeight;
	
	private MediaRecorder mediaRecorder;
	
	private Camera.Size previewSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_record);
		setFullScreen(8);
		handler = new Handler();
		FileUtils.createDir(AppConfig.videoDir);
		File file = new File(videoPath);
		// Removes a leftover file at this path so an old clip cannot be taken for a new recording.
		if (file.exists()) {
			file.delete();
		}
		initViews();
		ReportUtils.reportIn("videorecord");
	}
	
	private void initViews() {
		surfaceView = findViewById(R.id.surfaceView);
		recordBtn = findViewById(R.id.iv_record);
		timeTv = findViewById(R.id.tv_record);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setupSurface();
	}
	
	// Sizes the preview to the screen width with a 3:4 aspect ratio
	private void setupSurface() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The height comes from the width, not from the real screen height. For example, a width
		// of 1080 gives 1080*640/480 = 1440.
		int screenHeight = dm.widthPixels * 640 / 480;
		
		previewWidth = screenWidth;
		previewHeight = screenWidth * 640 / 480;
		
		surfaceHolder.setFixedSize(screenWidth, screenHeight);
		ViewGroup.LayoutParams sw = surfaceView.getLayoutParams();
		sw.width = (int)Math.ceil(screenWidth);
		sw.height = (int)Math.ceil(screenHeight);
		surfaceView.setLayoutParams(sw);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			int cameraId = findBackCameraId();
			camera = Camera.open(cameraId);
			cameraOrientation = getDisplayOrientation(RecordActivity.this, cameraId, this.camera);
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			// Preview sizes are listed in the sensor's orientation. When the display is rotated 90
			// or 270 degrees, the requested dimensions are swapped, so a 1080×1440 area asks for
			// 1440×1080.
			if (cameraOrientation == 90 || cameraOrientation == 270) {
				previewSize = PreviewSizeChooser.findBestPreviewSize(previewSizes, previewHeight, previewWidth);
			} else {
				previewSize = PreviewSizeChooser.findBestPreviewSize(previewSizes, previewWidth, previewHeight);
			}
			// The profile only carries the chosen preview dimensions into setPreviewSize.
			CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			profile.videoFrameWidth = previewSize.width;
			profile.videoFrameHeight = previewSize.height;
			parameters.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			camera.setDisplayOrientation(cameraOrientation);
			camera.setParameters(parameters);
			camera.startPreview();
			camera.cancelAutoFocus();
		} catch (Exception e) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
			Toast.makeText(this, R.string.camera_open_fail, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first back-facing camera. If there is none, including when the device has no
	 * camera, it returns 0 and Camera.open(0) can then throw into surfaceCreated's catch.
	 */
	public static int findBackCameraId() {
		int camNum = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();

		for (int i = 0; i < camNum; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				return i;
		}
		return 0;
	}
	
	// Camera rotation needed to show the preview upright for the current display rotation
	public static int getDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0: degrees = 0; break;
		case Surface.ROTATION_90: degrees = 90; break;
		case Surface.ROTATION_180: degrees = 180; break;
		case Surface.ROTATION_270: degrees = 270; break;
		}
		
		int result;
		// For a back camera with sensor orientation 90 on an unrotated display, the result is
		// (90-0+360)%360 = 90. For a front camera with orientation 270 at 90 degrees of display
		// rotation, the sum is 360%360 = 0, and (360-0)%360 = 0 compensates for the mirrored
		// preview.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		timeTv.setText("00:00:00");
		// The recorder is stopped before the camera is released because the recorder still holds
		// the unlocked camera. lock() takes the camera back from MediaRecorder before preview
		// stops.
		stopRecording();
		holder.removeCallback(this);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.lock();
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_record :
			// A "start" tag means a recording is running, so this tap stops and publishes it. The
			// button is disabled first so a fast second tap cannot start or stop again.
			if (recordBtn.getTag().toString().equals("start")) {
				ReportUtils.reportClick("videorecord", "videoendrecord");
				recordBtn.setEnabled(false);
				stopAndPublish();
			} else {
				if(recordBtn.getTag().toString().equals("stop")) {
					ReportUtils.reportClick("videorecord", "videostartrecord");
					recordBtn.setEnabled(false);
					startRecording();
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ReportUtils.reportClick("videorecord", "videocancelrecord");
	}
	
	private void startRecording() {
		recordBtn.setTag("start");
		recordBtn.setImageResource(R.drawable.selector_record_stop);
		elapsedSeconds = 0;
		mediaRecorder = new MediaRecorder();
		if (camera != null) {
			// The camera must be unlocked before MediaRecorder can use it. The setters below
			// follow MediaRecorder's required order: sources, then output format, then sizes and
			// encoders.
			camera.unlock();
			mediaRecorder.setCamera(camera);
		}
		
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// With a 90 or 270 degree rotation the frames are recorded landscape as 640×480. The
		// orientation hint then tells players to rotate the video upright.
		if (cameraOrientation == 90 || cameraOrientation == 270) {
			mediaRecorder.setVideoSize(640, 480);
		} else {
			mediaRecorder.setVideoSize(480, 640);
		}
		mediaRecorder.setVideoFrameRate(30);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		// The video bit rate is 1,048,576 bits per second. The maximum duration of 60,000 ms is
		// reported through the info listener set after start.
		mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		mediaRecorder.setOutputFile(videoPath);
		mediaRecorder.setMaxDuration(60 * 1000);
		mediaRecorder.setOrientationHint(cameraOrientation);
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		
		// A prepare or start failure is logged, then the recorder is released and the button
		// returns to "stop".
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
			startTimer();
			mediaRecorder.setOnInfoListener(new RecordInfoListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			stopRecording();
		}
	}
	
	private void stopRecording() {
		recordBtn.setTag("stop");
		recordBtn.setImageResource(R.drawable.selector_record_start);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// stop() throws when a recording produced no valid data, for example when stopped right
		// after starting. The exception is only logged, and release still runs in finally. Both
		// null checks make this method harmless to call while idle.
		if (mediaRecorder != null) {
			try {
				mediaRecorder.setOnErrorListener(null);
				mediaRecorder.stop();
			} catch (Exception e) {
				LogUtils.log("mediaRecorder stop failed");
			} finally {
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}
	}
	
	/**
	 * Stops recording first, then shows a dialog whose save listener is given this activity to
	 * decide what to do with the clip.
	 */
	final void showFinishDialog() {
		stopRecording();
		DialogUtils.showRecordDialog(RecordActivity.this, "录制已完成", "单个视频最长可录制60秒",
				new RecordSaveDialogListener(this));
	}
	
	private void stopAndPublish() {
		recordBtn.setTag("stop");
		recordBtn.setImageResource(R.drawable.selector_record_start);
		// timer has no null check here. This method is only reached with the "start" tag, which
		// startRecording sets before startTimer runs.
		timer.cancel();
		timer = null;
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		// Only an existing file is scanned and sent to PublishActivity as a one-item list, after
		// which this screen finishes. If the file is missing, a toast is shown and the screen
		// stays open.
		if (new File(videoPath).exists()) {
			Intent i = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("content://" + videoPath));
			LocalBroadcastManager.getInstance(RecordActivity.this).sendBroadcast(i);
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(videoPath);
			PublishActivity.start(RecordActivity.this, paths, 3);
			finish();
		} else {
			Toast.makeText(RecordActivity.this, "录制失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void startTimer() {
		// The null check keeps a second timer from being created. The first tick fires after one
		// second and then every second.
		if(timer == null) {
			final RecordTimerTask timerTask = new RecordTimerTask(this);
			timer = new Timer();
			timer.schedule(timerTask, 1000L, 1000L);
		}
	}
	
	// Formats seconds as 00:mm:ss; an hour or more shows 00:00:00
	final String formatTime(int elapsedTime) {
		String minutes = "00";
		String seconds = "00";
		// For example, 5 gives "00:00:05" and 75 gives "00:01:15".
		if (elapsedTime < 60) {
			minutes = "00";
			if (elapsedTime < 10) {
				seconds = "0" + elapsedTime;
			} else {
				seconds = "" + elapsedTime;
			}
		} else if (elapsedTime >= 60 && elapsedTime < 3600) {
			if (elapsedTime / 60 < 10) {
				minutes = "0" + elapsedTime / 60;
			} else {
				minutes = "" + elapsedTime / 60;
			}
			if (elapsedTime % 60 < 10) {
				seconds = "0" + elapsedTime % 60;
			} else {
				seconds = "" + elapsedTime % 60;
			}
		}
		return "00:" + minutes + ":" + seconds;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen resets the label and stops any recording in progress. A partly
		// written file stays at videoPath.
		timeTv.setText("00:00:00");
		stopRecording();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReportUtils.reportOut("videorecord");
	}

}
