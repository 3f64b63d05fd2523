/*
 * Shows a device's pending firmware upgrade and its local upgrade history, and drives the upgrade.
 * onCreate binds the views, reads the user ID, member, stored history and device from the intent,
 * then registers a local broadcast receiver. Each onResume asks the server about every device's
 * firmware, sending the newest local timestamp for each, then renders the update info cached as
 * JSON in PreferenceStore for this user. Pressing upgrade posts token and user_id. Pushed progress
 * arrives through MyReceiver, which updates the button, tips and progress bar only for this page's
 * user and is unregistered in onDestroy.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.FirmwareVersionBean;
import cn.bradalin.tmred.bean.FrimVersionUpgradeBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.manager.BabyManager;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 固件版本界面。
 */
public class FirmwareVersionActivity extends BaseActivity implements View.OnClickListener {
	final String TAG = FirmwareVersionActivity.class.getSimpleName();
	/**
	 * Replaced in readIntent by a lookup on userId; setupViews null-checks it before use.
	 */
	DeviceBean device = new DeviceBean();
	/**
	 * Stays empty when the stored firmware map has no entry for userId.
	 */
	private ArrayList<DeviceBean.FirmWareVersion> firmwareHistory = new ArrayList<DeviceBean.FirmWareVersion>();
	private LinearLayout fwListLayout;
	private RelativeLayout updateLayout;
	private TextView updateTitle;
	private TextView updateContent;
	private Button updateButton;
	private TextView versionText;
	private TextView updateDes;
	TextView preUpdateTips;
	private ProgressBar downloadProgress;
	TextView progressText;
	/**
	 * From the "Upgrade_Now" extra; refreshUi starts at most one automatic upgrade and then clears
	 * it.
	 */
	private boolean upgradeNow = false;

	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static AppHttpClient httpClient = new AppHttpClient();

	private int upgradeProgress = 10;
	private String userId;
	private UserInfo.Member member;
	private MyReceiver receiver;
	private BabyManager memberManager;
	FirmwareVersionBean firmwareInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firmwareversion);
		bindViews();
		readIntent();
		setupViews();
		registerReceiver5();
	}

	private void bindViews() {
		fwListLayout = findViewById(R.id.fwvlistlayout);
		updateLayout = findViewById(R.id.rl_updateversion);
		updateTitle = findViewById(R.id.tv_update_title);
		updateContent = findViewById(R.id.tv_update_content);
		updateButton = findViewById(R.id.btn_update);
		versionText = findViewById(R.id.versionnum);
		updateDes = findViewById(R.id.tv_update_des);
		preUpdateTips = findViewById(R.id.tv_preupdate_tips);
		downloadProgress = findViewById(R.id.pb_downprogress);
		progressText = findViewById(R.id.tv_progress);
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			upgradeNow = intent.getBooleanExtra("Upgrade_Now", false);
			userId = intent.getStringExtra("UserId");
			member = (UserInfo.Member) getIntent().getSerializableExtra("member");
			// The store is loaded twice with the same token, first to test for the key and then to
			// read the list.
			if (DataStore.loadFirmware(this, getLocalString("token", "")).containsKey(userId)) {
				firmwareHistory = DataStore.loadFirmware(this, getLocalString("token", "")).get(userId);
			}
			device = MemberDeviceUtils.findDeviceByUserId(userId);
			memberManager = BabyManager.getInstance(this);
			// Hands the member to the shared BabyManager instance.
			memberManager.setMember(member);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The server query is issued first, then the page renders from the locally cached update
		// info.
		checkFirmwareVersions(AppConfig.allUserInfo.deviceBeans);
		loadFirmwareInfo();
		ReportUtils.reportIn("firmwareversion");
	}

	private void setupViews() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("固件版本");
		if (device != null) {
			versionText.setText("底版驱动" + device.getVersion());
		}
		if (upgradeNow) {
			// Disabled until refreshUi sets the button from the cached state.
			setUpgradeButton(R.drawable.btn_pressed, false, "立即升级");
		}
	}

	private void registerReceiver5() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrovan.x1.tcp.action.appupgrade");
		filter.addAction("com.evrovan.x1.tcp.action.upgrade.progress");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	/**
	 * v is a View visibility constant applied to both the text and the bar.
	 */
	void setProgressVisible(int v) {
		progressText.setVisibility(v);
		downloadProgress.setVisibility(v);
	}

	public void loadFirmwareInfo() {
		// Cleared first so a blank preference hides the update block instead of showing stale
		// info.
		firmwareInfo = null;
		String updateInfo = PreferenceStore.getInstance().getUpdateVersion(userId);
		if (!Utils.isBlank(updateInfo)) {
			firmwareInfo = new Gson().fromJson(updateInfo, new FirmwareVersionTypeToken(this).getType());
		}
		refreshUi();
	}

	@SuppressLint("InflateParams")
	private void refreshUi() {
		// Hidden by default; only state 2 shows it again.
		setProgressVisible(View.GONE);// 进入页面progress不显示
		if (firmwareInfo != null) {// 获取到的信息firmwareInfo中有内容
			updateLayout.setVisibility(View.VISIBLE);// 固件升级按钮显示
			String version = "";
			if (!Utils.isBlank(firmwareInfo.getVersion())) {
				version = firmwareInfo.getVersion();// 版本号
			}
			updateTitle.setText("有新版本" + version + "可升级");// 有新版本可升级
			updateContent.setText(firmwareInfo.getContent());// 固件更新内容

			preUpdateTips.setText(firmwareInfo.getPreupdate_tips());// 初始值
			// States 1 and 2 disable the button, and 0, -1 and -2 enable it. Any other state
			// leaves the button as it was and the tips at preupdate_tips.
			if (firmwareInfo.getState() == 1) { // 正在升级中
				setUpgradeButton(R.drawable.btn_pressed, false, "正在升级...");
				preUpdateTips.setText(firmwareInfo.getUpdating_tips());// 升级中提示
			} else if (firmwareInfo.getState() == 2) { // 正在下载升级文件
				setUpgradeButton(R.drawable.btn_pressed, false, "正在下载升级文件...");
				preUpdateTips.setText(firmwareInfo.getUpdating_tips());
				setProgressVisible(View.VISIBLE);// 升级进度显示
				progressText.setText("已下载" + firmwareInfo.getDownload_percent() + "%");// 升级进度文本
				downloadProgress.setProgress(firmwareInfo.getDownload_percent());// 升级进度条
			} else if (firmwareInfo.getState() == 0 || firmwareInfo.getState() == -1 || firmwareInfo.getState() == -2) { // 可升级，升级失败，升级异常
				setUpgradeButton(R.drawable.selector_btn_next, true, "立即升级");
				if (firmwareInfo.getState() == 0) {// 可升级
					preUpdateTips.setText(firmwareInfo.getUpdating_tips());
				} else {
					preUpdateTips.setText(firmwareInfo.getUpdaterror_tips());
				}
			}
			updateDes.setText(firmwareInfo.getUpdate_des());
			// Auto-starts only when no upgrade or download is running. The flag is cleared first,
			// so later refreshes on each onResume do not resend. Example: state 0 with upgradeNow
			// true calls startUpgrade once.
			if (upgradeNow && firmwareInfo.getState() != 1 && firmwareInfo.getState() != 2) {
				upgradeNow = false;
				startUpgrade();
			}
		} else {
			updateLayout.setVisibility(View.GONE);// 版本没有新更新，固件升级不显示
		}
		// 以下是历史更新记录
		fwListLayout.removeAllViews();
		if (firmwareHistory != null && firmwareHistory.size() > 0) {
			for (int i = 0; i < firmwareHistory.size(); i++) {
				LayoutInflater inflater = LayoutInflater.from(this);
				// Inflated with no parent, which is why lint is suppressed on this method.
				View fwView = inflater.inflate(R.layout.firmwarevertion_item, null);
				((TextView) fwView.findViewById(R.id.updatetime)).setText("升级时间："
						+ TimeUtils.formatDateWithDashes(firmwareHistory.get(i).firmwareLastStamp));
				((TextView) fwView.findViewById(R.id.title1)).setText("版本号：" + firmwareHistory.get(i).firmware_version);
				((TextView) fwView.findViewById(R.id.title2)).setText(firmwareHistory.get(i).firmware_title);
				((TextView) fwView.findViewById(R.id.content)).setText(firmwareHistory.get(i).firmware_content);
				fwListLayout.addView(fwView);
			}
		}
	}

	/**
	 * Sets clickable and enabled together, so a disabled button ignores taps.
	 */
	final void setUpgradeButton(int resId, boolean clickable, String text) {
		updateButton.setText(text);
		updateButton.setBackgroundResource(resId);
		updateButton.setClickable(clickable);
		updateButton.setEnabled(clickable);
	}

	/**
	 * 每次进入页面向服务器请求固件信息
	 */
	private void checkFirmwareVersions(ArrayList<DeviceBean> deviceBeans) {
		// For each device, sends its user_id mapped to the first stored entry's timestamp, taken
		// as the newest, or "0" when it has no history. Example: a device with no records sends
		// "0".
		HashMap<String, ArrayList<DeviceBean.FirmWareVersion>> firmwares = DataStore.loadFirmware(this, getLocalString("token", ""));
		AppRequestParams params = new AppRequestParams();
		params.put("token", PreferenceStore.getInstance().getToken());
		// deviceBeans must be non-null here.
		for (int i = 0; i < deviceBeans.size(); i++) {
			long lastStamp = 0l;// 最新的本地记录
			if (firmwares != null && firmwares.containsKey(deviceBeans.get(i).getUser_id())) {
				ArrayList<DeviceBean.FirmWareVersion> fwVersions = firmwares.get(deviceBeans.get(i).getUser_id());
				if (fwVersions != null && fwVersions.size() > 0) {
					lastStamp = firmwares.get(deviceBeans.get(i).getUser_id()).get(0).firmwareLastStamp;
				}
			}
			params.put(deviceBeans.get(i).user_id, "" + lastStamp);
		}
		httpClient.request(ApiUrls.timoVersionGetUrl, params, new FirmwareVersionCallback(this, this, ApiUrls.timoVersionGetUrl, true));

	}

	private void exitPage() {
		// 按返回的时候更改升级提示状态
		PreferenceStore.getInstance().saveBoolean(userId + AppConfig.firmwareVersionKey, false);
		if (firmwareInfo != null && !Utils.isBlank(firmwareInfo.getVersion())) {
			PreferenceStore.getInstance().saveFlag(userId, firmwareInfo.getVersion(), true);
		}
		// When opened from a push, it raises the home notify flag and opens HomeActivity instead
		// of finishing.
		if (getIntent().getBooleanExtra("PUSH", false)) {
			PreferenceStore.getInstance().setHomeNotify(true);
			Intent i = new Intent();
			i.setClass(FirmwareVersionActivity.this, HomeActivity.class);
			startActivity(i);
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		ReportUtils.reportOut("firmwareversion");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			exitPage();
			break;
		case R.id.btn_update: // 开始升级
			startUpgrade();
			break;
		}
	}

	private void startUpgrade() {
		if (NetworkUtils.isNetworkAvailable()) {
			// The button is disabled before the request so repeated taps do not send again. A
			// failure broadcast or a later refresh re-enables it.
			setUpgradeButton(R.drawable.btn_pressed, false, "立即升级");
			requestUpgrade();
		} else {
			Toast.makeText(this, R.string.netfail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 升级操作
	 */
	private void requestUpgrade() {
		AppRequestParams params = new AppRequestParams();
		params.put("token", PreferenceStore.getInstance().getToken());
		params.put("user_id", userId);
		httpClient.request(ApiUrls.timoVersionUpdateUrl, params, new FirmwareUpgradeCallback(this, this, ApiUrls.timoVersionUpdateUrl, false));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 按返回键
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitPage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver5 in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.evrovan.x1.tcp.action.appupgrade")) {
				// An app-upgrade broadcast re-queries versions for all devices.
				checkFirmwareVersions(AppConfig.allUserInfo.deviceBeans);
			}
			if (action.equals("com.evrovan.x1.tcp.action.upgrade.progress")) {
				FrimVersionUpgradeBean upbean = (FrimVersionUpgradeBean) intent.getSerializableExtra("FrimVersionUpgrade");
				// Progress is ignored unless it comes from this page's user; from_user_id must be
				// non-null.
				if (upbean != null && upbean.getFrom_user_id().equals(userId)) {// 保证推送是同一个宝宝
					if (upbean.getUpdate_state() == -1 || upbean.getUpdate_state() == -2) { // 升级失败
						// States -1 and -2 re-enable the button and show the error tips when
						// available.
						setUpgradeButton(R.drawable.selector_btn_next, true, "立即升级");
						if (firmwareInfo != null && !Utils.isBlank(firmwareInfo.getUpdaterror_tips())) {
							preUpdateTips.setText(firmwareInfo.getUpdaterror_tips());
						}
						setProgressVisible(View.GONE);
					} else if (upbean.getUpdate_state() == 2) {// 正在下载
						setProgressVisible(View.VISIBLE);
						if (upgradeProgress <= 100) {
							progressText.setText("已下载" + upbean.getDownload_percent() + "%");
							downloadProgress.setProgress(upbean.getDownload_percent());
						}
					} else if (upbean.getUpdate_state() == 1) {// 正在升级
						setUpgradeButton(R.drawable.btn_pressed, false, "正在升级...");
						if (firmwareInfo != null) {
							preUpdateTips.setText(firmwareInfo.getUpdating_tips());
						}
						setProgressVisible(View.GONE);
					} else if (upbean.getUpdate_state() == 3) {// 手环已经升级成功
						// Success re-queries the server and hides the progress; the button is left
						// for the refreshed data to set.
						checkFirmwareVersions(AppConfig.allUserInfo.deviceBeans);
						setProgressVisible(View.GONE);
					}
				}
			}
		}
	}
}
