/*
 * Runs a full-screen press-and-hold voice recorder: a press inside nextImage starts the
 * VoiceRecorder, and where the finger is released decides whether the clip is deleted or sent on.
 * onTouchEvent drives a state machine kept in `state`: 1 lets a press start recording, 2 means
 * recording is active, and -1 is set after a release. startRecording and stopRecording toggle
 * `started`, so the recorder and timer start and stop at most once per gesture. A RecordTimerTask
 * ticks each second on the Timer thread, derives recordSeconds from the recorder's timestamps and
 * acts near the 15-second limit. returnResult hands a finished clip back with result code 20.
 */
package cn.bradalin.tmred.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.utils.VoiceRecorder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmRecordRingDialogActivity extends BaseActivity  implements View.OnClickListener {
	TextView recordButton; 
	LinearLayout loadingHint;
	LinearLayout recordingHint;
	private LinearLayout recordLayout;
	TextView countdownText;
	LinearLayout tooShortHint;
	LinearLayout tooLongHint;
	LinearLayout tooLongViewHint;
	TextView cancelSendText;
	VoiceRecorder recorder;
	View popupView;
	ImageView volumeImage;
	ImageView nextImage;
	/**
	 * Set to true on release when the recorder marks the clip invalid or it lasted under one whole
	 * second.
	 */
	boolean tooShort = false;
	String recordFileName;

	/**
	 * Elapsed recording time written by RecordTimerTask; stopTimer and returnResult reset it to 0.
	 */
	int recordSeconds = 0;
	Handler mainHandler = new Handler();
	private Handler workHandler = null;
	private final static String logTag = AlarmRecordRingDialogActivity.class
			.getSimpleName();
	private Timer timer;
	private TimerTask timerTask;
	long startTime;
	long endTime;
	boolean recording = false;
	private boolean started = false;
	PreferenceStore accountManager = PreferenceStore.getInstance();

	/**
	 * Gesture state: ACTION_DOWN records only at 1, MOVE and UP are handled only at 2, and -1
	 * blocks presses after a release until reset.
	 */
	int state = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_ring);
		setFullScreen(8);
		setBackGround(R.drawable.shdow, 8);
		initViews3();
		initHandler();
		checkPermission(Manifest.permission.RECORD_AUDIO, new AlarmRingConfirmCallback(this));
	}

	public void initViews3() {
		recordButton = findViewById(R.id.btn_rcd); // 按下录制按钮
		volumeImage = findViewById(R.id.volume);
		popupView = findViewById(R.id.rcChat_popup);
		recordLayout = findViewById(R.id.viewlayout); // 录制按钮布局

		cancelSendText = findViewById(R.id.cancelsend); // 取消发送文字框
		recordingHint = findViewById(R.id.voice_rcd_hint_rcding);
		loadingHint = findViewById(R.id.voice_rcd_hint_loading);
		tooShortHint = findViewById(R.id.voice_rcd_hint_tooshort);
		tooLongHint = findViewById(R.id.voice_rcd_hint_toolong);
		tooLongViewHint = findViewById(R.id.voice_rcd_hint_toolongview);

		tooShortHint = findViewById(R.id.voice_rcd_hint_tooshort);
		countdownText = findViewById(R.id.countdown);

		// 开启录音类
		recorder = VoiceRecorder.getInstance();
		// The recorder comes from getInstance, and its startTime, endTime and recordValid fields
		// are read here by both the timer task and the touch handler.
		recorder.setCallback(new AlarmRingCallback(this));

		nextImage = findViewById(R.id.nextimg);
		nextImage.setOnTouchListener(new AlarmTouchListener(this));
		
	}

	public void initHandler() {
		// A no-argument Handler binds to the calling thread's Looper, which is the UI thread when
		// called from onCreate, so runnables posted from the Timer thread run on the UI thread.
		workHandler = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();
		ReportUtils.reportIn("talking");
		
		long free = Utils.getSdCardFreeBytes();
		// Here a full card only shows a warning; onTouchEvent is what refuses to record when free
		// space is zero or negative.
		if (free <= 0) {
			Toast.makeText(this, "SDCard\u5df2\u6ee1", Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		ReportUtils.reportOut("talking");
		
		// stopRecording does nothing unless recording was started, so pausing while idle only
		// resets the hint text.
		stopRecording();
		cancelSendText.setText(R.string.alarm_record_start);
	}

	
	// 启用timer，每秒更新录音的状态
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}

		if (timerTask == null) {
			timerTask = new RecordTimerTask();
		}

		// A TimerTask can be scheduled only once, so any earlier task is cancelled and a fresh one
		// is scheduled; the first tick fires 1000 ms after the call.
		if (timer != null && timerTask != null) {
			timerTask.cancel();
			timerTask = new RecordTimerTask();
			timer.schedule(timerTask, 1000, 1000); // 每秒执行一次run()
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel(); // 退出计时器
			// A cancelled Timer cannot schedule again, so clearing the field makes the next
			// startTimer create a new one.
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel(); // 退出计时器
			timerTask = null;
		}
		recordSeconds = 0;
	}

	// TimerTask定时启动，更新录音时间
	class RecordTimerTask extends TimerTask {

		@Override
		public void run() {
			// startTime 0 means nothing has started, so 0 seconds; endTime 0 means recording is
			// still running, so time is measured to now, e.g. a start 10,000 ms ago gives 10.
			if (AlarmRecordRingDialogActivity.this.recorder.startTime == 0l) {
				AlarmRecordRingDialogActivity.this.recordSeconds = 0;
			} else if (AlarmRecordRingDialogActivity.this.recorder.endTime == 0l) {
				AlarmRecordRingDialogActivity.this.recordSeconds = (int) ((System.currentTimeMillis() - AlarmRecordRingDialogActivity.this.recorder.startTime) / 1000);
			} else {
				AlarmRecordRingDialogActivity.this.recordSeconds = (int) (AlarmRecordRingDialogActivity.this.recorder.endTime - AlarmRecordRingDialogActivity.this.recorder.startTime);
			}
				
				// Ticks at 12, 13 and 14 seconds each post the countdown runnable, the tick at
				// exactly 15 posts the timeout runnable, and any later tick stops recording
				// directly from the Timer thread.
				if (recordSeconds >= 12 ){
					if(recordSeconds<15){
						workHandler.post(countdownRunnable);
					}

					if (recordSeconds == 15) {
						workHandler.post(timeoutRunnable);
					} else if (recordSeconds > 15) {
						LogUtils.d("stop", "\u5728TimerTask\u4e2d\u8c03\u7528stop");
						stopRecording();
					}
				}
				
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	Runnable countdownRunnable = new AlarmRecordCountdownRunnable(this);

	Runnable timeoutRunnable = new AlarmRecordStartTask(this);

	// 按下开始录音，松开时根据手指位置取消或发送录音
	@Override
	@SuppressLint("ResourceAsColor")
	public boolean onTouchEvent(MotionEvent event) {
		// These storage checks run for every touch action, including MOVE and UP, before any state
		// handling.
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
			return false;
		}

		long free = Utils.getSdCardFreeBytes();
		if (free <= 0) {
			Toast.makeText(this, "SDCard\u5df2\u6ee1\uff0c\u53d1\u9001\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
			return false;
		}

		int[] location = new int[2];
		// arr[0]的意思是，获取控件长在屏幕X轴的位置
		// arr[1]的意思是，获取控件长在屏幕Y轴的位置
		nextImage.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
		int y = location[1];
		int x = location[0];

		int[] layoutLocation = new int[2];
		recordLayout.getLocationInWindow(layoutLocation);
		int layoutY = layoutLocation[1];

		// 根据动作来执行代码
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LogUtils.d("#1", "ACTION_DOWN");

			if (state == 1) {
				LogUtils.d("ACTION_DOWN", "ACTION_DOWN , flag=1");

				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
					return false;
				}

				File file = new File(AppConfig.soundDir);
				if (!file.exists()) {
					file.mkdir();
				}

				// A press outside nextImage closes the dialog instead of recording; because of the
				// <= tests, a press exactly on the top or left edge counts as outside.
				if (event.getY() <= y || event.getY() > (y + nextImage.getHeight())
						|| event.getX() <= x || event.getX() > (x + nextImage.getWidth())) {
					finish();
					return super.onTouchEvent(event);
				}
					recordButton.setTextColor(R.color.gray_del);
					nextImage.setImageResource(R.drawable.btn_disabled);
					popupView.setVisibility(View.VISIBLE);
					cancelSendText.setText(R.string.alarm_record_end);
					loadingHint.setVisibility(View.VISIBLE);
					recordingHint.setVisibility(View.GONE);
					tooShortHint.setVisibility(View.GONE);
					tooLongHint.setVisibility(View.GONE);

					mainHandler.postDelayed(new RecordHintRunnable(this), 100);

					// state becomes 2 before recording starts, so the MOVE and UP events of the
					// same gesture are treated as part of this recording.
					state = 2;
					startTime = System.currentTimeMillis();
					startRecording();
					LogUtils.d(logTag, "\u5f00\u542f\u5f55\u97f3\uff0cflag=2");
				}

		} else if (event.getAction() == MotionEvent.ACTION_UP && state == 2) {
			LogUtils.d("ACTION_UP", "ACTION_UP");
			if (state == 2) {
				LogUtils.d("ACTION_UP", "ACTION_UP , flag = 2");
				// Recording is stopped first so the file is closed before it is deleted or sent;
				// recorded holds the recorder's stop result.
				boolean recorded = stopRecording();
				// Releasing within 30 px below the bottom of the record layout, or anywhere above
				// it, counts as cancel, and the recorded file is deleted. Moving uses the same 30 px
				// threshold, so the cancel hint shows only where a release cancels.
				if (event.getY() <= (layoutY + this.recordLayout.getHeight()+30)) {
					cancelSendText.setText(R.string.alarm_record_start);

					startTime = recorder.startTime;
					// The file name is built from the user id, an underscore, recorder.startTime
					// and the suffix, e.g. user 42 starting at 1000 gives 42_1000 followed by the
					// suffix, under soundDir.
					recordFileName = accountManager.getUserId() + "_"
							+ startTime + AppConfig.amrIniSuffix;

					// 删除录音文件
					File file = new File(AppConfig.soundDir + recordFileName);
					if (file.exists()) {
						LogUtils.d("delete", "\u65f6\u95f4\u592a\u77eddelete pcm");
						file.delete();
					}

				} else {
					LogUtils.d("ACTION_UP", "flag = 2\uff0c\u5728\u6309\u94ae\u4e0a\u624b\u6307\u5f39\u8d77");
					startTime = recorder.startTime;
					recordFileName = accountManager.getUserId() + "_"
							+ recorder.startTime + AppConfig.amrIniSuffix;
					// 手指弹起，发送语音
					endTime = System.currentTimeMillis();
					// Whole seconds truncated: a release 900 ms after the start gives 0 and is
					// treated as too short.
					int time = (int) ((endTime - startTime) / 1000);

					if (recorder.recordValid == false || time < 1) {
						tooShort = true;
						// 删除录音文件
						File file = new File(AppConfig.soundDir+ recordFileName);
						if (file.exists()) {
							file.delete();
						}
						loadingHint.setVisibility(View.GONE);
						recordingHint.setVisibility(View.GONE);
						tooShortHint.setVisibility(View.VISIBLE);

						mainHandler.postDelayed(new RecordResetRunnable(this), 500);
					} else {
						cancelSendText.setText(R.string.alarm_record_start);
						// The upload is scheduled only when recorder.stop reported success;
						// otherwise cancelAndShowGuide resets the recorder and shows the guide.
						if (recorded) {
							LogUtils.d("###", "\u624b\u6307\u6b63\u5e38\u5f39\u8d77\u540e\u5f55\u5236\u5b8c\u6210stop,\u66f4\u65b0\u754c\u9762\u5e76send");

							// 延迟100毫秒更新界面并发送
							mainHandler.postDelayed(new RecordUploadRunnable(this), 100);
						} else {
							cancelAndShowGuide();
						}
					}

				}
				// -1 stops a new ACTION_DOWN from starting another recording until
				// ActionUpResetRunnable runs 600 ms later.
				state = -1;
				mainHandler.postDelayed(new ActionUpResetRunnable(this), 600);
			} else {
				stopRecording();
				cancelSendText.setText(R.string.alarm_record_start);

				startTime = recorder.startTime;
				recordFileName = accountManager.getUserId() + "_" + startTime
						+ AppConfig.amrIniSuffix;

				// 删除录音文件
				File file = new File(AppConfig.soundDir + recordFileName);
				if (file.exists() && state != 1 && state != 3) {
					file.delete();
				}

			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE && state == 2) {
			// Uses the same cutoff as the release test, so the cancel icon, tagged "cancel", shows
			// only where lifting the finger would cancel.
			if (event.getY() <= layoutY+this.recordLayout.getHeight()+30 ) {// 放开手指，取消发送
				volumeImage.setImageResource(R.drawable.ic_tips_cancel);
				volumeImage.setTag("cancel");
				cancelSendText.setText("\u677e\u5f00\u624b\u6307\uff0c\u91cd\u65b0\u5f55\u5236");
			} else {
				volumeImage.setImageResource(R.drawable.ic_tips_volume1);
				volumeImage.setTag("recording");
				cancelSendText.setText(R.string.alarm_record_end);
			}
		}
		return super.onTouchEvent(event);
	}

	
	//设置返回值
	final void returnResult(String path,long ringtime) {
		recordSeconds = 0;
		// The caller receives the ring time and file path as the "ringtime" and "amrpath" extras
		// with result code 20, and the activity then finishes.
		Intent data = new Intent(this, AlarmRingActivity.class);
		data.putExtra("ringtime", ringtime);
		data.putExtra("amrpath", path);
		setResult(20, data);
		finish();
	}

	private void startRecording() {
		// The started guard turns repeated calls into no-ops until stopRecording clears it.
		if (!started) {
			recorder.start();
			recording = true;
			mainHandler.postDelayed(startRecordRunnable, 300);
			// If the recorder has not set startTime, it falls back to the current time so the
			// timer task measures elapsed time instead of reporting 0.
			if (recorder.startTime == 0) {
				recorder.startTime = System.currentTimeMillis();
			}
			startTimer();
			started = true;
		}
	}

	Runnable startRecordRunnable = new RecordProgressTask(this);

	
	/**
	 * 停止录音
	 * 
	 * @return 录音器停止的结果，未在录音时为 false
	 */
	final boolean stopRecording() {
		boolean succ = false;
		// This is reached from both the UI thread and the Timer thread; stopTimer runs first so no
		// further ticks arrive, and the method returns false when nothing was started.
		if (started) {
			stopTimer();

			succ = recorder.stop();
			recording = false;
			mainHandler.postDelayed(new RecordingIconTask(this), 50);
			started = false;
		}
		return succ;
	}

	
	final void updateVolumeIcon(double volume) {
		LogUtils.d(logTag, "\u8bed\u97f3\u5206\u8d1d\uff1a" + (int) volume);
		// The volume is truncated, and each pair of values maps to one icon, e.g. 7.9 becomes 7
		// and shows volume4; 12 and above, and any negative value, fall to volume7.
		switch ((int) volume) {
		case 0:
		case 1:
			volumeImage.setImageResource(R.drawable.ic_tips_volume1);
			break;
		case 2:
		case 3:
			volumeImage.setImageResource(R.drawable.ic_tips_volume2);
			break;
		case 4:
		case 5:
			volumeImage.setImageResource(R.drawable.ic_tips_volume3);
			break;
		case 6:
		case 7:
			volumeImage.setImageResource(R.drawable.ic_tips_volume4);
			break;
		case 8:
		case 9:
			volumeImage.setImageResource(R.drawable.ic_tips_volume5);
			break;
		case 10:
		case 11:
			volumeImage.setImageResource(R.drawable.ic_tips_volume6);
			break;
		default:
			volumeImage.setImageResource(R.drawable.ic_tips_volume7);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always closes the dialog, but false is still returned, so the key is not
		// reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	final void stopAndReset() {
		// The reset is queued 600 ms ahead, and recording then stops at once.
		mainHandler.postDelayed(new ResetRecordRingTask(this), 600);
		stopRecording();
	}

	final void cancelAndShowGuide() {
		// This stops the recorder directly instead of through stopRecording, so it clears started
		// and recording itself and zeroes both timestamps, making the next timer reading 0
		// seconds.
		stopTimer();
		recorder.stop();
		started = false;
		recording = false;
		recorder.endTime = 0l;
		recorder.startTime = 0l;
		showGuideDialog();
	}

	@SuppressLint("InflateParams")
	final void showGuideDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();

		if (this == null || dialog == null) {
			return;
		}

		// The dialog is shown before its window's content is replaced with the handledialog
		// layout, and the buttons are then looked up through that window.
		dialog.show();
		Window window = dialog.getWindow();

		View curView = LayoutInflater.from(this).inflate(
				R.layout.handledialog, null);
		TextView content = curView.findViewById(R.id.content);
		content.setText(R.string.recordguidetitle);
		window.setContentView(curView); // 为确认框设置内容

		TextView okBtn = window.findViewById(R.id.btn_ok); // 获取按钮
		okBtn.setText("\u67e5\u770b\u5f15\u5bfc");
		// Both button listeners receive this activity and the dialog instance.
		okBtn.setOnClickListener(new AlarmRecordSetClickListener(this,dialog));
		TextView cancelBtn = window.findViewById(R.id.btn_cancel);
		// 取消按钮响应
		cancelBtn.setText("\u5ffd\u7565");
		cancelBtn.setOnClickListener(new AlarmCancelListener(this,dialog));
	}
}
