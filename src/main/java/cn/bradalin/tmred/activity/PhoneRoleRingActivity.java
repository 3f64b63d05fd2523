/*
 * Records a short voice prompt for a role by press-and-hold on the next image, and converts a
 * finished take to AMR before uploading it. onTouchEvent drives recordState (1 accepts a press, 2
 * while recording, -1 just after release) and switches the popup hints. A java.util.Timer ticks
 * once a second to measure the take and posts UI work to mainHandler. startRecording and
 * stopRecording wrap the shared VoiceRecorder instance, and the timer and the release logic read
 * its startTime, endTime and recordValid fields. Releasing above a line just below viewLayout
 * discards the take; releasing below it keeps takes of at least one second. Deferred steps run as
 * Runnable classes posted on handler or mainHandler.
 */
package cn.bradalin.tmred.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.AmrConverter;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.utils.VoiceRecorder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneRoleRingActivity extends BaseActivity implements View.OnClickListener{
       static final String TAG = AlarmRecordRingDialogActivity.class.getSimpleName();

       TextView recordButton;
       TextView countdownText;
       TextView cancelSendText;
       View recordPopup;
       LinearLayout loadingHint;
       LinearLayout recordingHint;
       LinearLayout tooShortHint;
       LinearLayout tooLongHint;
       LinearLayout tooLongView;
       private RelativeLayout uploadingLayout;
       ImageView volumeImage;
       ImageView nextImage;
       VoiceRecorder recorder;
       private TextView roleNameText;
       String roleName;
       String currentFileName;
       long startTime;
       long endTime;


       Handler handler;

       private Timer timer;
       boolean hasRecorded = false;
       /**
        * ACTION_DOWN starts a take only at 1, ACTION_MOVE and ACTION_UP act only at 2, and a
        * release sets -1 until ActionUpResetTask runs 600 ms later.
        */
       int recordState = 1;
       private TimerTask recordTask;
       private LinearLayout viewLayout;
       /**
        * Whole seconds recorded. The timer thread writes it, and stopTimer and handleRecordedFile
        * clear it.
        */
       int elapsedSeconds = 0;
       private Handler mainHandler = null;
       Runnable countdownRunnable = new ResetRecordViewTask(this);
       Runnable tooLongRunnable = new AutoStopRecordTask(this);
       Runnable startRecordRunnable = new RecordingPollTask(this);
       /**
        * True from startRecording until stopRecording or showTooShortDialog.
        */
       boolean stopping = false;
       /**
        * Guards startRecording and stopRecording so each runs once per take; a second stop returns
        * false.
        */
       private boolean recording = false;
       PreferenceStore userManager = PreferenceStore.getInstance();
       /**
        * Runs on the Timer's background thread every second, which is why UI work goes through
        * mainHandler.
        */
       class RecordTimerTask extends TimerTask {

               @Override
               public void run() {
                       // A start time of 0 means the recorder has not started, so the length
                       // counts as 0.
                       if (recorder.startTime == 0) {
                               elapsedSeconds = 0;
                       }else if (recorder.endTime == 0) {
                               // While still recording the length is measured from now; a take
                               // started 3400 ms ago gives 3.
                               elapsedSeconds = (int) ((System.currentTimeMillis() - recorder.startTime) / 1000);
                       } else {
                               // Once stopped, the recorded length (end minus start, in ms) in seconds.
                               elapsedSeconds = (int) ((recorder.endTime - recorder.startTime) / 1000);
                       }

                       // Below 5 seconds the countdown task is posted, at exactly 5 the auto-stop
                       // task is posted, and past 5 stopRecording is called directly from the
                       // timer thread.
                       if (elapsedSeconds < 5) {
                               mainHandler.post(countdownRunnable);
                       }
                       if (elapsedSeconds == 5) {
                               mainHandler.post(tooLongRunnable);
                       }
                       if (elapsedSeconds > 5) {
                               LogUtils.d("stop", "在TimerTask中调用stop");
                               stopRecording();
                       }
               }
       }


       @Override
       public void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);
               setContentView(R.layout.phone_ring_record);
               this.setTitleLeftIv(R.drawable.btn_left, this);
               this.setTitleTv("添加提示音");
               initData();
               initViews();
               setupListeners();
               // 请求获取手机录音权限
               checkPermission(Manifest.permission.RECORD_AUDIO, new RoleRingConfirmCallback(this));
       }


       public void initViews() {
	       roleNameText = findViewById(R.id.tv_rolename);
           recordButton = findViewById(R.id.btn_rcd);
           volumeImage = findViewById(R.id.volume);
           recordPopup = findViewById(R.id.rcChat_popup);
           viewLayout = findViewById(R.id.viewlayout);
           cancelSendText = findViewById(R.id.cancelsend);
           recordingHint = findViewById(R.id.voice_rcd_hint_rcding);
           loadingHint = findViewById(R.id.voice_rcd_hint_loading);
           tooShortHint = findViewById(R.id.voice_rcd_hint_tooshort);
           tooLongHint = findViewById(R.id.voice_rcd_hint_toolong);
           tooLongView = findViewById(R.id.voice_rcd_hint_toolongview);
           tooShortHint = findViewById(R.id.voice_rcd_hint_tooshort);
           countdownText = findViewById(R.id.countdown);
           nextImage = findViewById(R.id.nextimg);
           uploadingLayout = findViewById(R.id.uploading);
       }

       public void initData() {
               if (getIntent() != null) {
	               roleName = getIntent().getStringExtra("RoleName");
               }
               // A no-argument Handler binds to the thread running onCreate, the UI thread, so the
               // timer's posts run there.
               mainHandler = new Handler();
               recorder = VoiceRecorder.getInstance();
               // The recorder is a shared instance, and its events come back to this activity
               // through RecordCallback.
               recorder.setCallback(new RecordCallback(this));

               handler = new ToastHandler(this);
       }

       private void setupListeners() {
	       roleNameText.setText(roleName);
           nextImage.setOnTouchListener(new RoleRingNoopTouchListener(this));
       }

       @Override
       public void onResume() {
               super.onResume();
        		if (Utils.getSdCardFreeBytes() <= 0) {
        			Toast.makeText(this, "SDCard已满", Toast.LENGTH_LONG).show();
        		}

       }

       @Override
       public void onPause() {
               super.onPause();
               ReportUtils.reportOut("talking");
               // Leaving the screen mid-take stops the recorder and timer; if nothing is
               // recording, this does nothing.
               stopRecording();
               cancelSendText.setText(R.string.alarm_record_start);
       }

       /**
        * A TimerTask cannot be scheduled twice, so any old task is cancelled and a fresh one
        * scheduled, with the first tick one second after start and then every second.
        */
       private void startTimer() {
               if (timer == null) {
                       timer = new Timer();
               }
               if (recordTask == null) {
                       recordTask = new RecordTimerTask();
               }
               if (timer != null && recordTask != null) {
                       recordTask.cancel();
                       recordTask = new RecordTimerTask();
                       timer.schedule(recordTask, 1000, 1000);
               }
       }

       private void stopTimer() {
               // A cancelled Timer cannot take new tasks, so it is dropped and startTimer builds a
               // new one.
               if (timer != null) {
                       timer.cancel();
                       timer = null;
               }
               if (recordTask != null) {
                       recordTask.cancel();
                       recordTask = null;
               }
               elapsedSeconds = 0;
       }

       @Override
       public void onClick(View v) {
               switch (v.getId()) {
	               case R.id.activity_base_title_left_iv: //标题左边返回按钮
		               finish();
                       break;
               }
       }

       @SuppressLint("ResourceAsColor")
@Override
       public boolean onTouchEvent(MotionEvent event) {
               // Window positions of the button and of viewLayout, used for the press-inside test
               // and for the cancel line.
               int[] location = new int[2];
               nextImage.getLocationInWindow(location);
               int btn_rc_Y = location[1];
               int btn_rc_X = location[0];
               int[] del_location = new int[2];
               viewLayout.getLocationInWindow(del_location);
               int del_Y = del_location[1];
               // Without external storage or with no free bytes, the event is reported unhandled
               // and no take starts.
               if (!Environment.getExternalStorageDirectory().exists()) {
			    	Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
			        return false;
			    }
        		if (Utils.getSdCardFreeBytes() <= 0) {
        			Toast.makeText(this, "SDCard已满！", Toast.LENGTH_SHORT).show();
        			return false;
        		}

               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                       LogUtils.d("#1", "ACTION_DOWN");
                       if (recordState == 1) {
                               LogUtils.d("ACTION_DOWN", "ACTION_DOWN , flag=" + 1);
                               if (!Environment.getExternalStorageDirectory().exists()) {
	                               Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
                                   return false;
                               }
                               // mkdir creates only the last directory level, so the parents of
                               // soundDir must already exist.
                               File file = new File(AppConfig.soundDir);
                               if (!file.exists()) {
                                       file.mkdir();
                               }
                               // A press inside nextImage's bounds starts a take; a press anywhere
                               // else closes the screen.
                               if (event.getY() > btn_rc_Y && event.getY() <= btn_rc_Y
                                               + nextImage.getHeight()
                                               && event.getX() > btn_rc_X && event.getX() <= btn_rc_X + nextImage.getWidth()) {
                                               recordButton.setTextColor(R.color.gray_del);
                                               nextImage.setImageResource(R.drawable.btn_disabled);
                                               recordPopup.setVisibility(View.VISIBLE);
                                               cancelSendText.setText(R.string.alarm_record_end);
                                               loadingHint.setVisibility(View.VISIBLE);
                                               recordingHint.setVisibility(View.GONE);
                                               tooShortHint.setVisibility(View.GONE);
                                               tooLongHint.setVisibility(View.GONE);
                                               handler.postDelayed(new RecordingStartTask(this), 100);
                                               // The state moves to 2 before startRecording so that
                                               // the move and up events already see a recording.
                                               recordState = 2;
                                               startTime = System.currentTimeMillis();
                                               startRecording();
                                               LogUtils.d(TAG, "开启录音，flag=2");
                               }else {
			                            finish();
                               }
                       }

               } else if (event.getAction() == MotionEvent.ACTION_UP) {

                       if (recordState == 2) {
                               LogUtils.d("ACTION_UP", "ACTION_UP");
                               if (recordState == 2) {
                                       LogUtils.d("ACTION_UP", "ACTION_UP , flag = " + 2);
                                       // The recorder is stopped before either branch, and its
                                       // result later decides whether a kept take is sent or
                                       // treated as failed.
                                       boolean stopped = stopRecording();
                                       // Cancel line: with del_Y 200 and a viewLayout height of
                                       // 400 it is 630, so a release at y 620 discards the take
                                       // and one at 650 keeps it.
                                       if (event.getY() <= del_Y + viewLayout.getHeight() + 30) {
                                               recordPopup.setVisibility(View.GONE);
                                               startTime = recorder.startTime;
                                               // The name is rebuilt from the user id and the
                                               // recorder's start time, so it must match the name
                                               // the take was saved under for the delete to find
                                               // it.
                                               currentFileName = userManager.getUserId() + "_"
                                                               + startTime + AppConfig.amrIniSuffix;
                                               File file = new File(AppConfig.soundDir + currentFileName);
                                               if (file.exists()) {
                                                       LogUtils.d("delete", "时间太短delete pcm");
                                                       file.delete();
                                               }
                                       }else {
                                               LogUtils.d("ACTION_UP", "flag = 2，在按钮上手指弹起");
                                               startTime = recorder.startTime;
                                               currentFileName = userManager.getUserId() + "_"
                                                               + recorder.startTime + AppConfig.amrIniSuffix;

                                               endTime = System.currentTimeMillis();
                                               // Whole seconds between start and release; 10,000 ms
                                               // to 10,900 ms gives 0, which counts as too short.
                                               int interval = (int)((endTime - startTime) / 1000);
                                               //判断录音时间
                                               if (!recorder.recordValid || interval < 1) {
                                                       // An invalid or sub-second take is deleted, and the
                                                       // too-short hint shows until HideHintTask runs 500
                                                       // ms later.
                                                       hasRecorded = true;
                                                       File file = new File(AppConfig.soundDir + currentFileName);
                                                       if (file.exists()) {
                                                               file.delete();
                                                       }
                                                       loadingHint.setVisibility(View.GONE);
                                                       recordingHint.setVisibility(View.GONE);
                                                       tooShortHint.setVisibility(View.VISIBLE);
                                                       // 延迟隐藏控件
                                                       handler.postDelayed(new HideHintTask(this), 500);
                                               }else{
		                                               recordPopup.setVisibility(View.GONE);
						                               // A true stop result sends the take on through
						                               // RetryUploadTask after 100 ms; a false one resets
						                               // the recorder and shows the guide dialog.
						                               if (stopped) {
							                               //手指正常弹起后录制完成stop,更新界面并send
						                                   LogUtils.d("###", "手指正常弹起后录制完成stop,更新界面并send");
						                                   handler.postDelayed(new RetryUploadTask(this), 100);
						                               } else {
							                               showTooShortDialog();
                                               		}
                                               }
                                       }
                                       // -1 blocks new presses until ActionUpResetTask runs after
                                       // 600 ms.
                                       recordState = -1;
                                       handler.postDelayed(new ActionUpResetTask(this), 600);
                               }else {
                                       stopRecording();
                                       recordPopup.setVisibility(View.GONE);
                                       startTime = recorder.startTime;
                                       currentFileName = userManager.getUserId() + "_" + startTime
                                                       + AppConfig.amrIniSuffix;
                                       File file = new File(AppConfig.soundDir + currentFileName);
                                       if (file.exists() && recordState != 1 && recordState != 3) {
                                               file.delete();
                                       }
                               }
                       }
               } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                       if (recordState == 2) {
                               // Moving uses the same 30 px margin as release, so the cancel hint
                               // shows only where a release discards the recording.
                               if (event.getY() <= del_Y + viewLayout.getHeight() + 30) {
                                       volumeImage.setImageResource(R.drawable.ic_tips_cancel);
                                       volumeImage.setTag("cancel");
                                       cancelSendText.setText("松开手指，重新录制");
                               }else {
                                       volumeImage.setImageResource(R.drawable.ic_tips_volume1);
                                       volumeImage.setTag("recording");
                                       cancelSendText.setText(R.string.alarm_record_end);
                               }
                       }
               }
               return super.onTouchEvent(event);
       }

       /**
        * Clears the elapsed count before converting, so the next take's timer starts from 0.
        */
       final void handleRecordedFile(String fileName, long duration) {
               // 重置变量
               elapsedSeconds = 0;
               convertToAmr(fileName, duration);
       }

       /**
        * 开始录音，建立timer
        */
       private void startRecording() {
               // A call while a take is running does nothing.
               if (!recording) {
                       recorder.start();
                       stopping = true;
                       handler.postDelayed(startRecordRunnable, 300);
                       // Keeps the recorder's own start time when it set one; otherwise stamps it
                       // here so the timer and the file name have a start.
                       if (recorder.startTime == 0) {
                               recorder.startTime = System.currentTimeMillis();
                       }
                       startTimer();
                       recording = true;
               }
       }

       /**
        * 停止录音，停止timer
        */
       final boolean stopRecording() {
               // Stays false when no take is running.
               boolean result = false;
               if (recording) {
                       stopTimer();
                       result = recorder.stop();
                       stopping = false;
                                   handler.postDelayed(new RecordingStopTask(this), 50);
                       recording = false;
               }
               return result;
       }

       /**
        * 语音分贝
        */
       void showVolumeLevel(double level){
                               LogUtils.d(TAG, "语音分贝：" + (int)level);
                               switch ((int) level) {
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
               switch (keyCode) {
               case KeyEvent.KEYCODE_BACK:
                       finish();
                       break;
               }
               // Returns false for every key without calling super; back is handled by finishing
               // here.
               return false;
       }

       /**
        * The recorder stops at once, while StopRecordingUiTask runs 600 ms later.
        */
       final void stopRecordingDelayed(){
               //延迟停止录音
               handler.postDelayed(new StopRecordingUiTask(this), 600);
               stopRecording();
       }

	    /**
	     * Stops the recorder directly, without the recording guard. Zeroing its times makes
	     * RecordTimerTask read 0 and lets the next startRecording stamp a fresh start.
	     */
	    final void showTooShortDialog() {
	    	stopTimer();
	    	recorder.stop();
	    	recording = false;
	    	stopping = false;
	    	recorder.startTime = 0;
	    	recorder.endTime = 0;
			showGuideDialog();
	    }

	   @SuppressLint("InflateParams")
	   final void showGuideDialog() {
		   AlertDialog dialog = new AlertDialog.Builder(this).create();
		   dialog.show();
		   Window window = dialog.getWindow();
		   View view = LayoutInflater.from(this).inflate(R.layout.handledialog,  null);
		   TextView content = view.findViewById(R.id.content);
		   content.setText(R.string.recordguidetitle);
	       window.setContentView(view);
	       TextView  ok = window.findViewById(R.id.btn_ok);
	       ok.setText("查看引导");
	       ok.setOnClickListener(new OpenRecordSettingListener(this, dialog));

	       TextView cancel = window.findViewById(R.id.btn_cancel);
	       cancel.setText("忽略");
	       cancel.setOnClickListener(new RoleRingDialogCancelListener(this, dialog));
   }

       /***
        * 录音结束后转码和上传
        */
       private void convertToAmr(final String fileName, final long duration) {
               // Does nothing unless the name is non-blank and the duration is positive.
               if (!Utils.isBlank(fileName) && duration > 0) {

                       uploadingLayout.setVisibility(View.VISIBLE);
                       // The converter gets the duration as text and its result is only logged.
                       // The output is then looked up by the same userId_duration name, so a
                       // duration of 3200 gives saveDir plus the id and "_3200.amr".
                       boolean tag = AmrConverter.convert("" + duration);
                       String amrPath = AppConfig.saveDir +
                                       PreferenceStore.getInstance().getUserId()+"_" + duration + ".amr";
                       Utils.writeLogIfSpace(TAG + "转码结果：" + tag);
                       //非空判断
	                   File file = new File(amrPath);
                       // The upload starts on its own thread only when the AMR file is non-empty.
                       if(file != null && file.length() > 0)
                                   new Thread(new RoleRingUploadTask(this, file)).start();
               }
       }



       /**
        * 通过handler发消息
        */
       void notifyResult(String message) {
               // A message with what 1 carries the text, so it is handled on handler's thread
               // whichever thread calls this.
               Message file = new Message();
               file.what = 1;
               file.obj = message;
               handler.sendMessage(file);
       }
}
