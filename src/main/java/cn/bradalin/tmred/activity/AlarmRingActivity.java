/*
 * Shows a family's voice or alarm rings as a selectable list, lets the user preview, rename or
 * delete a ring through dialogs, and lets them record and upload a new one. onCreate reads the
 * selected ring id, the mode and the user id from the launching Intent, loads cached ring and
 * alarm lists from DataStore, then builds one row per ring. Selection lives in ringId plus the
 * parallel choiceButtons and choiceStates lists, which row listeners change through selectRing.
 * The listener, callback and task objects it creates all receive this activity and call back into
 * its package-private methods. Leaving through back or the title button returns the chosen id and
 * name with result code 20.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.AlarmInfoBean;
import cn.bradalin.tmred.bean.AlarmRingInfoBean;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.AlarmUtils;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.TextViewHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.PagerScrollView;
import cn.bradalin.tmred.views.TextViewWithClean;

import com.evrovan.upd.x1.media.MediaPlayerHelper;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AlarmRingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Prefixes the transcoding result written by Utils.writeLogIfSpace in onActivityResult.
	 */
	final String logTag = AlarmRingActivity.class.getSimpleName();

	/**
	 * Index i here matches index i of choiceButtons and choiceStates as refreshRingViews appends
	 * them, so a row position identifies its ring, tick icon and state.
	 */
	ArrayList<AlarmRingInfoBean> ringInfos = new ArrayList<AlarmRingInfoBean>();
	private ArrayList<ImageView> choiceButtons = new ArrayList<ImageView>();
	ArrayList<Boolean> choiceStates = new ArrayList<Boolean>();
	private String userId;
	/**
	 * Currently selected ring; 0 means none, which shows noChoiceButton.
	 */
	long ringId;
	String ringName;
	/**
	 * Any value other than 1, including the default 0, loads the unfiltered ring set and shows the
	 * record and "none" rows; the value is also part of cached ring file names.
	 */
	int ringOrAlarmType;// 1:闹钟
	ImageView noChoiceButton;
	PagerScrollView pagerScrollView;
	private LinearLayout alarmListLayout;
	LinearLayout voiceVolumeLayout;
	RelativeLayout uploadingLayout;
	private TextView addVoiceText;
	/**
	 * Set just before an upload thread starts so the next onResume skips one server reload;
	 * onResume clears it on both branches.
	 */
	private boolean skipRefresh = false;
	private ArrayList<AlarmInfoBean> alarmInfos = new ArrayList<AlarmInfoBean>();
	private MediaPlayer mediaPlayer;
	/**
	 * Static, so shared by every instance: httpClient sends the asynchronous list and delete
	 * requests, syncHttpClient the blocking rename request.
	 */
	private static AppHttpClient httpClient = new AppHttpClient();
	private static AppHttpClient syncHttpClient = new AppHttpClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be found before refreshRingViews, and Intent data loaded before setupTitle,
		// whose title and visible rows depend on ringOrAlarmType.
		setContentView(R.layout.fragment_alarmlist);
		initViews4();
		loadIntentData();
		setupTitle();// 设置标题和返回按钮
		refreshRingViews();
	}

	private void initViews4() {
		pagerScrollView = findViewById(R.id.mainlist);
		alarmListLayout = findViewById(R.id.alarmlistlayout);
		addVoiceText = findViewById(R.id.addview);
		addVoiceText.setText("添加新语音");
		uploadingLayout = findViewById(R.id.uploading);
		uploadingLayout.setVisibility(View.GONE);
		voiceVolumeLayout = findViewById(R.id.voice_volume);
		voiceVolumeLayout.setVisibility(View.GONE);
		noChoiceButton = findViewById(R.id.nochoicebtn);
	}

	private void loadIntentData() {
		if (getIntent() != null) {
			ringId = getIntent().getLongExtra("ringid",0);
			ringOrAlarmType = getIntent().getIntExtra("RingorAlarm", 0);
			userId = getIntent().getStringExtra("user_id");
		}

		// Shared player; onPause and the record and "none" actions stop it.
		mediaPlayer = MediaPlayerHelper.getMediaPlayer();
		if (ringOrAlarmType == 1) {
			ringInfos = DataStore.loadAlarmRingInfo(this, stateHolder.getFamilyId(),
					"alarm_ring");
		} else {
			ringInfos = DataStore.loadAlarmRingInfo(this, stateHolder.getFamilyId(),
					null);
		}

		alarmInfos = DataStore.loadAlarmInfo(this, stateHolder.getFamilyId());

		// Gives finishWithResult a name even if the user never taps a row; refreshRingViews
		// overwrites it when it finds the matching id.
		ringName = AlarmUtils.findRingName(ringId, ringInfos);
	}

	private void setupTitle() {
		setTitleLeftIv(R.drawable.btn_left, this);
		if (ringOrAlarmType == 1) {
			setTitleTv("闹钟铃声");
			findViewById(R.id.newalarmlayout).setVisibility(View.GONE);
			findViewById(R.id.rl_no).setVisibility(View.GONE);
		}else{
			setTitleTv("语音播报");
			findViewById(R.id.newalarmlayout).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_no).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A reload runs on every resume, including the first after onCreate, except the single
		// resume right after an upload starts.
		if (!skipRefresh) {
			skipRefresh = false;
			loadRingList();
		} else {
			skipRefresh = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/**
	 * Sends baby, family and token; the response goes to AlarmRingLoadCallback.
	 */
	final void loadRingList() {
		AppRequestParams params = new AppRequestParams();
		params.put("baby_id", userId);
		params.put("family_id", stateHolder.getFamilyId());
		params.put("token", stateHolder.getToken());
		httpClient.sendRequest(ApiUrls.alarmRingListUrl, params,
				new AlarmRingLoadCallback(this, this,
						ApiUrls.alarmRingListUrl, false));
	}

	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	final void refreshRingViews() {
		// Rows are rebuilt from scratch, and the "none" tick mirrors ringId == 0.
		alarmListLayout.removeAllViews();
		if (ringId == 0) {
			noChoiceButton.setVisibility(View.VISIBLE);
		} else {
			noChoiceButton.setVisibility(View.GONE);
		}

		// 判断是否有铃声列表
		if (ringInfos != null && ringInfos.size() > 0) {
			for (int i = 0; i < ringInfos.size(); i++) {
				final View view = LayoutInflater.from(this).inflate(
						R.layout.babyname_item, null);
				AlarmRingInfoBean info = ringInfos.get(i);
				TextView nameTextView = view
						.findViewById(R.id.names);
				TextViewHelper.getInstance().bindText(nameTextView,
						info.getName());

				ImageView choiceIv = view
						.findViewById(R.id.choicebtn);

				choiceButtons.add(choiceIv);

				// Example: ringId 12 and ring ids [5, 12] give choiceStates [false, true], a
				// visible tick on the second row, and ringName taken from that row.
				if (ringId == info.getId()) {
					choiceStates.add(true);
					ringName = info.getName();
					choiceIv.setVisibility(View.VISIBLE);
				} else {
					choiceStates.add(false);
					choiceIv.setVisibility(View.GONE);
				}

				// Both listeners get the row index and bean so they can act on that position.
				view.setOnClickListener(new AlarmRingSelectListener(this, i,
						choiceIv, info));

				view.setOnLongClickListener(new AlarmRingLongClickListener(
						this, info, i));

				alarmListLayout.addView(view);
			}

		}
	}

	void playRing(AlarmRingInfoBean info1) {
		final long id = info1.getId();
		String path = info1.getAmr_url();// 默认amr
		final String mp3Url = info1.getMp3_url();
		final String productVersion = String.valueOf(MemberDeviceUtils
				.getMemberProductVersion(userId));
		// Cache name is version_type_id; version 2, type 1, id 7 gives cacheDir + "2_1_7.amr" or
		// ".mp3", the same scheme saveRingFile writes.
		final String type = productVersion + "_" + ringOrAlarmType + "_";

		// Lookup order is cached amr, cached mp3, then the remote amr URL, falling back to the mp3
		// URL when the amr one is blank.
		if (FileUtils.fileExists(AppConfig.cacheDir + type + id + ".amr")) {
			path = AppConfig.cacheDir + type + id + ".amr";
		} else if (FileUtils
				.fileExists(AppConfig.cacheDir + type + id + ".mp3")) {
			path = AppConfig.cacheDir + type + id + ".mp3";
		} else {
			if (Utils.isBlank(path)) {
				path = mp3Url;
			}
			// Without a cached copy, playback uses the remote path while downloadRing starts a
			// background task with it.
			downloadRing(path, id);
		}

		if (!Utils.isBlank(path)) {
			try {
				// Any current preview is stopped and the player reset before the new source;
				// prepare is synchronous, and failures are only printed.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void downloadRing(String path, long id) {
		new AlarmRingDeleteTask(this, path, id).execute();
	}

	/**
	 * synchronized serializes calls on this instance; the extension follows whether the URL
	 * contains ".amr" or ".mp3", amr checked first, so playRing can find the file later.
	 */
	synchronized void saveRingFile(String path, long id) {
		String ringPath = "";
		final String productVersion = String.valueOf(MemberDeviceUtils
				.getMemberProductVersion(userId));
		final String type = productVersion + "_" + ringOrAlarmType + "_";

		if (path.contains(".amr")) {
			ringPath = AppConfig.cacheDir + type + id + ".amr";
		} else if (path.contains(".mp3")) {
			ringPath = AppConfig.cacheDir + type + id + ".mp3";
		}

		FileUtils.downloadFile(path, ringPath);
	}

	/**
	 * 删除确认对话框
	 */
	void showDeleteDialog(final long ringId, final int pos) {
		// The dialog is shown first and its window content then replaced by the custom layout;
		// buttons are looked up on the window afterwards.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View dView = LayoutInflater.from(this).inflate(R.layout.handledialog,
				null);
		((TextView) dView.findViewById(R.id.content))
				.setText(R.string.alarm_delring_warning);
		window.setContentView(dView);
		TextView okbtn = window.findViewById(R.id.btn_ok);
		okbtn.setText(R.string.alarm_delkeep);
		okbtn.setOnClickListener(new AlarmRingConfirmClickListener(this, ringId, pos,
				dialog));
		TextView nobtn = window.findViewById(R.id.btn_cancel);
		nobtn.setText(R.string.alarm_delno);
		nobtn.setOnClickListener(new DialogCancelListener(this, dialog));
	}

	/**
	 * Long-press menu offering rename and delete for one ring, shown the same way as the delete
	 * dialog.
	 */
	void showEditDialog(final AlarmRingInfoBean info, final int pos) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View dView = LayoutInflater.from(this).inflate(R.layout.editdialog,
				null);
		((TextView) dView.findViewById(R.id.title)).setText(info.getName());
		TextView edit1 = dView
				.findViewById(R.id.edit1);
		edit1.setText("重命名");

		TextView edit2 = dView
				.findViewById(R.id.edit2);
		edit2.setText("删除");

		window.setContentView(dView);
		edit1.setOnClickListener(new AlarmRingNameConfirmListener(this, info,
				dialog));
		edit2.setOnClickListener(new AlarmRingActionListener(this, info, pos,
				dialog));
	}

	/**
	 * Unlike the other dialogs, the view is attached with setView before show;
	 * MaxLengthTextWatcher reports into the error view, and InputShowListener runs once the dialog
	 * appears.
	 */
	void showRenameDialog(final long ringId, String curname) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.edit_dialog,
				null);
		TextViewWithClean textViewWithClean = view
				.findViewById(R.id.namet);
		textViewWithClean.setContentText(curname);
		final TextView error = view.findViewById(R.id.error_tv);
		textViewWithClean.setTextWatcher(new MaxLengthTextWatcher(this, error));
		TextView okbtn = view.findViewById(R.id.btn_ok);
		okbtn.setText("保存");

		okbtn.setOnClickListener(new AlarmRenameClickListener(this,
				textViewWithClean, ringId, dialog, error));
		TextView cancelbtn = view.findViewById(R.id.btn_cancel);
		cancelbtn.setOnClickListener(new DialogCancelClickListener(this, dialog));

		dialog.setView(view, 0, 0, 0, 0);
		dialog.setOnShowListener(new InputShowListener(this, textViewWithClean));
		dialog.show();
	}

	/**
	 * 重命名
	 */
	void renameRingOnServer(long ringId, String name) {
		AppRequestParams params = new AppRequestParams();
		params.put("id", "" + ringId);
		params.put("name", name);
		params.put("token", stateHolder.getToken());
		syncHttpClient.sendSyncRequest(this, ApiUrls.alarmRingUpdateUrl, params,
				new AlarmSaveCallback(this, this, ApiUrls.alarmRingUpdateUrl,
						true));
	}

	// 铃声是否被某个闹钟使用
	boolean isRingInUse(long ringId) {
		boolean returnValue = false;
		for (int i = 0; i < alarmInfos.size(); i++) {
			AlarmInfoBean alarm = alarmInfos.get(i);
			if (alarm.getRing() == ringId) {
				returnValue = true;
				break;
			}
		}
		return returnValue;
	}

	/**
	 * Asynchronous; the handler gets ringId and pos so it can act on that row.
	 */
	void deleteRingOnServer(long ringId, int pos) {
		AppRequestParams params = new AppRequestParams();
		params.put("id", "" + ringId);
		params.put("token", stateHolder.getToken());
		httpClient.sendRequest(ApiUrls.alarmRingDelUrl, params, new AlarmDeleteResponseHandler(this,
				this, ApiUrls.alarmRingDelUrl, false, ringId, pos));
	}

	/**
	 * All ticks and states are cleared first; with state true ringId takes the ring at pos and its
	 * tick shows, with false pos is ignored and ringId becomes 0.
	 */
	void selectRing(boolean state, int pos) {
		for (int i = 0; i < choiceButtons.size(); i++) {
			choiceStates.set(i, false);
			choiceButtons.get(i).setVisibility(View.GONE);
		}
		if (state) {
			ringId = ringInfos.get(pos).getId();
			choiceButtons.get(pos).setVisibility(View.VISIBLE);
		} else {
			ringId = 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			finishWithResult();
			break;
		case R.id.newalarmlayout:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			Intent intent = new Intent();
			intent.setClass(this, AlarmRecordRingDialogActivity.class);
			startActivityForResult(intent, 1);
			break;
		// "None" row: clears every row tick, sets ringId to 0 and shows the none tick.
		case R.id.rl_no:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			selectRing(false, 0);
			ringId = 0;
			noChoiceButton.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:// 录音
			// Code 20 carries the recording path and its time; the upload file name is built from
			// the stored user id and that time, and only a non-empty file is uploaded.
			if (resultCode == 20) {// 录音
				String path = data.getStringExtra("amrpath");
				long finaltime = data.getLongExtra("ringtime", 0);
				if (!Utils.isBlank(path) && finaltime > 0) {

					uploadingLayout.setVisibility(View.VISIBLE);
					boolean restuls = AlarmUtils
								.convertRecordingAndClean("" + finaltime);
					String targetpath = AppConfig.cacheDir
								+ PreferenceStore.getInstance().getUserId() + "_"
								+ finaltime + ".amr";
					Utils.writeLogIfSpace(logTag + "转码结果：" + restuls);
					File convertpathfile = new File(targetpath);
					if (convertpathfile != null && convertpathfile.length() > 0) {
						skipRefresh = true;
						new Thread(new AlarmRingUploadTask(this,
								convertpathfile)).start();
					}

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receives what = 1 messages carrying the text passed to sendResultMessage.
	 */
	Handler handler = new AlarmRingMessageHandler(this);

	void sendResultMessage(String text) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = text;
		handler.sendMessage(msg);
	}

	/**
	 * Returns ringId and ringName with result code 20, the same code used for the recording
	 * result.
	 */
	private void finishWithResult() {
		Intent resultIntent = new Intent(this, AlarmEditActivity.class);
		resultIntent.putExtra("ringid", ringId);

		resultIntent.putExtra("ringname", ringName);
		setResult(20, resultIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back returns the selection like the title button instead of a plain finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finishWithResult();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

}
