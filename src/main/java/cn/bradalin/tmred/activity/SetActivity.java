/*
 * Builds the settings screen and keeps its rows in step with stored and server state. Each
 * onResume first draws the cached QQ and SMS binding state from DataStore, then requests fresh
 * state from the server, and those callbacks save the result and redraw the same icons. A
 * permission flag decides whether the SMS binding and volume rows show. It is checked on resume
 * and again whenever the local permission broadcast arrives. Logout goes through a confirm dialog
 * and then a server request. Only after the server accepts does performLogout clear local
 * credentials, push, TCP and IM sessions and return to MainActivity.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.BindStatusBean;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpTask;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.http.RequestResultHandler;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.UpdateChecker;
import cn.bradalin.tmred.utils.UpdateManager;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;

import com.evrovan.teemo.pushlibrary.PushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import static cn.bradalin.tmred.fragment.FragmentPage.sosMsgControl;
import static cn.bradalin.tmred.fragment.FragmentPage.teemoPushControl;

/**
 * 设置页
 */
public class SetActivity extends BaseActivity implements OnClickListener {

	final String TAG = SetActivity.class.getSimpleName();
	/**
	 * Static, so one client instance serves every SetActivity instance and all of its requests.
	 */
	private static AppHttpClient httpClient = new AppHttpClient();
	private TextView versionText;
	LinearLayout clearPopupLayout;// 清除缓存提示
	RelativeLayout checkLayout;// 检查更新
	ProgressBar progressBar;// 检查更新进度条
	private ImageView smsBindIcon;
	private ImageView qqBindIcon;
	ConfigInfoBean config = new ConfigInfoBean();
	Handler uiHandler = new Handler();
	private RelativeLayout bottomLayout;
	/**
	 * Static singleton that this screen reads for the token, the permission flag, the bind-fail
	 * flags and the SOS switch, and that it writes the notify flags to.
	 */
	static PreferenceStore appSettings = PreferenceStore.getInstance();

	private TextView copyrightText;
	private IWXAPI wxApi;

	/**
	 * Overwritten on every onResume, first with the cached value and then with a new empty bean by
	 * loadQqBindStatus, which the server reply then fills.
	 */
	BindStatusBean qqBindStatus = new BindStatusBean();// 默认QQ关联状态
	BindStatusBean smsBindStatus = new BindStatusBean();// 默认短信关联状态

	protected Handler handler;
	private DatabaseOperator database;
	private ImageView newVersionIcon;

	private ImageView handsetIcon;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it updates views only while the
	 * activity exists.
	 */
	private MyReceiver permissionReceiver;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		initWeixin();
		initViews();
		initDatabase();
		initTitleAndFooter();
		registerPermissionReceiver();
	}

	//初始化微信
	private void initWeixin() {
		wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");//微信AppID
		wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	}

	//初始化组件
	private void initViews() {
		newVersionIcon=findViewById(R.id.iv_version_new);
		clearPopupLayout = findViewById(R.id.clearpopup);// 清除缓存提示弹框
		checkLayout = findViewById(R.id.checklayout);// 检查更新
		progressBar = findViewById(R.id.bar1);// 检查更新进度条

		versionText = findViewById(R.id.versionnum);// 版本号显示

		versionText.setText("Version " + Utils.getVersionName());// 版本号显示

		smsBindIcon = findViewById(R.id.iv_smsbind_point);// 宝贝关联点显示
		qqBindIcon = findViewById(R.id.iv_qqbind_point);// QQ关联点显示

		bottomLayout = findViewById(R.id.layout_bottom);

		handsetIcon = findViewById(R.id.iv_set_handset);// 当前默认状态

		copyrightText = findViewById(R.id.copyright);// 版权信息

	}

	//初始化数据库
	@SuppressLint("HandlerLeak")
	private void initDatabase() {
		database = DatabaseOperator.getInstance();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}

	//初始化头部titile和底部文字
	private void initTitleAndFooter() {
		setTitleLeftIv(R.drawable.btn_left, this);//头部返回图标
		setTitleTv("设置");//头部标题
		String formatYear = TimeUtils.formatYear(new Date().getTime());
		// The year comes from the device clock at creation time, so the notice follows the device
		// date.
		String copyright = "Copyright ©" + formatYear + " Example Inc. All Right Reserved";
		copyrightText.setText(copyright);//版权信息
		bottomLayout.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Runs on every return to the screen. It draws the cached binding state at once and then asks
	 * the server for fresh state, which redraws the icons when it arrives. It also refreshes the
	 * new-version dot, the permission-gated rows and the handset switch icon.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ReportUtils.reportIn("setting");
		// Both caches are keyed by the locally stored "userid", or by an empty string when none is
		// stored.
		qqBindStatus = DataStore.loadQqBind(getLocalString("userid", ""));
		smsBindStatus = DataStore.loadPhoneBind(getLocalString("userid", ""));
		updateQqBindIcon();
		updateSmsBindIcon();
		loadQqBindStatus();
		loadSmsBindStatus();
		setNewVersionVisible(UpdateChecker.getInstance().isUpdateRequired());
		// Only the flag value "1" shows the SMS binding and volume rows, and any other value hides
		// them. MyReceiver applies the same rule.
		if (appSettings.resolveFlag(appSettings.getPermission()).equals("1")){
			setBindLayoutsVisibility(View.VISIBLE);
		}else{
			setBindLayoutsVisibility(View.GONE);
		}
		config = DataStore.loadConfig();
		boolean handsetStatus = Utils.isHandSet();
		if (handsetStatus) {
			handsetIcon.setImageResource(R.drawable.on);
		} else {
			handsetIcon.setImageResource(R.drawable.off);
		}
	}

	/**
	 * Shared by onResume and MyReceiver, so both show or hide exactly the same two rows.
	 */
	private void setBindLayoutsVisibility(int visible) {
		findViewById(R.id.smslayout).setVisibility(visible);
		findViewById(R.id.layout_set_volume).setVisibility(visible);
	}

	//注册广播接收者
	private void registerPermissionReceiver() {
		permissionReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Must match the action that MyReceiver checks. Because the receiver is registered
		// locally, only in-process broadcasts reach it.
		filter.addAction("com.evrovan.x1.tcp.action.permission");
		LocalBroadcastManager.getInstance(SetActivity.this).registerReceiver(permissionReceiver, filter);
	}

	//更新qq关联图标
	private void updateQqBindIcon() {
		// Hidden first, so any status that fails the checks below ends up hidden. The dot shows
		// only when binded is 1 and connected is 1 or 2. Even then it stays INVISIBLE, keeping its
		// space, if the stored QQ bind-fail flag is set.
		qqBindIcon.setVisibility(View.GONE);// QQ关联点显示
		if (qqBindStatus != null) {
            if (qqBindStatus.getBinded() == 1) {
                if (qqBindStatus.getConnected() == 1 || qqBindStatus.getConnected() == 2) {
                    qqBindIcon.setVisibility(appSettings.isQQBindFail() ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
	}

	//更新短信关联图标
	private void updateSmsBindIcon() {
		// Same pattern as the QQ dot, except that the SMS dot needs connected to be exactly 1.
		smsBindIcon.setVisibility(View.GONE);// 宝贝关联点显示
		if (smsBindStatus != null) {
			if (smsBindStatus != null && smsBindStatus.getBinded() == 1 && smsBindStatus.getConnected() == 1) {
                smsBindIcon.setVisibility(appSettings.isPhoneBindFail() ? View.INVISIBLE : View.VISIBLE);
            }
        }
	}

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtils.reportOut("setting");
    }

    //获取qq 关联状态接口
	private void loadQqBindStatus() {
		// A fresh bean replaces the cached one before the request. If the reply cannot be parsed,
		// this empty bean is what gets saved.
		qqBindStatus = new BindStatusBean();
		AppRequestParams rp = new AppRequestParams();
		rp.put("token", appSettings.getToken());
		httpClient.request(ApiUrls.qqBindInfoUrl, rp, new RequestResultHandler(SetActivity.this, ApiUrls.qqBindInfoUrl, true) {
			private HttpTask task;

			@Override
			protected HttpTask getCallerTask() {
				return task;
			}

			@Override
			protected void setCallerTask(HttpTask task) {
				this.task = task;
			}

			@Override
			public void onRequestSuccessResult(int statusCode, Object jsonObject) {
				hideProgressDialog();
				try {
					String json = jsonObject.toString();
					// The reply is parsed as an integer. "1" gives unbound, with the main phone
					// cleared and connected set to 2. Any other number gives bound with connected
					// 0. A non-numeric reply throws NumberFormatException, which is logged, and
					// the bean is saved unchanged.
					if (Integer.valueOf(json) == 1) {
						qqBindStatus.setBinded(0);
						qqBindStatus.setMainPhone("");
						qqBindStatus.setConnected(2);
					} else {
						qqBindStatus.setBinded(1);
						qqBindStatus.setConnected(0);
					}
				} catch (Exception e) {
                    LogUtils.log(TAG, "exception:" + Log.getStackTraceString(e));
				}
				// Saved under the current userid, so the next onResume draws this state before its
				// own request returns.
				DataStore.updateQqBind(qqBindStatus, getLocalString("userid", ""));
				updateQqBindIcon();
			}

			@Override
			public void onRequestFailureResult(int statusCode, Object responseBody) {
                LogUtils.log(TAG, "qq 关联状态接口   onRequestFailureResult");
				hideProgressDialog();
			}
		});
	}

	//获取手机关联状态接口
	private void loadSmsBindStatus() {
		smsBindStatus = new BindStatusBean();
		AppRequestParams rp = new AppRequestParams();
        rp.put("token", appSettings.getToken());
		httpClient.request(ApiUrls.phoneBindInfoUrl, rp, new RequestResultHandler(SetActivity.this, ApiUrls.phoneBindInfoUrl, true) {
			private HttpTask task;

			@Override
			protected HttpTask getCallerTask() {
				return task;
			}

			@Override
			protected void setCallerTask(HttpTask task) {
				this.task = task;
			}

			@Override
			public void onRequestSuccessResult(int statusCode, Object jsonObject) {
				try {
					String json = jsonObject.toString();
					// Same mapping as the QQ status: "1" gives unbound with connected 2, any other
					// number gives bound with connected 0.
					if (Integer.valueOf(json) == 1) {
						smsBindStatus.setBinded(0);
						smsBindStatus.setMainPhone("");
						smsBindStatus.setConnected(2);
					} else {
						smsBindStatus.setBinded(1);
						smsBindStatus.setConnected(0);
					}
				} catch (Exception e) {
					LogUtils.log(TAG, "exception:" + Log.getStackTraceString(e));
				}
				// Saved under the current userid, so the cached SMS state shown on the next
				// onResume matches this reply.
				DataStore.updatePhoneBind(smsBindStatus, getLocalString("userid", ""));
				updateSmsBindIcon();//更新短信关联图标
			}

			@Override
			public void onRequestFailureResult(int statusCode, Object responseBody) {
				LogUtils.log(TAG, "短信监控状态接口   onRequestFailureResult");
			}
		});
	}

	//注销接口
	@Override
	public void logOut() {
		AppRequestParams rp = new AppRequestParams();
		// The token is read from the local string store here, while the status requests take it
		// from appSettings.
		rp.put("token", getLocalString("token", ""));
		httpClient.request(ApiUrls.logoutUrl, rp, new RequestResultHandler(SetActivity.this, ApiUrls.logoutUrl, false) {
			private HttpTask task;

			@Override
			protected HttpTask getCallerTask() {
				return task;
			}

			@Override
			protected void setCallerTask(HttpTask task) {
				this.task = task;
			}

			public void onRequestSuccessResult(int statusCode, Object jsonObject) {
				hideProgressDialog();
				// Local teardown happens only after the server accepts the logout. On failure the
				// session stays as it is and a toast is shown.
				performLogout();
			}

			public void onRequestFailureResult(int statusCode, Object responseBody) {
				LogUtils.log(TAG, "注销成功！ ");
				showTextToast(getString(R.string.logout_fail));
				hideProgressDialog();
			}
		});
	}

	//执行注销操作
	final void performLogout() {
		// User data is reset first, and then the stored token, user id and family id are emptied,
		// so later screens see no session.
		Utils.resetUserData(SetActivity.this);

		//清除登录信息
		setLocalString("token", "");
		setLocalString("userid", "");
		setLocalString("familyid", "");

		//注销PushManager
		PushManager.getInstance().unregister(AppContextLike.getContext());

		Utils.logoutLoginManager(this);
		//发送TCP命令
		sendTcpCommand();
		// Asks ActivityStack to finish every activity except MainActivity before MainActivity is
		// started. The IM logout runs last, after the navigation has been requested.
		ActivityStack.getInstance().finishOtherActivities(MainActivity.class);
		startActivity(new Intent(SetActivity.this, MainActivity.class));
		VideoCallManager.getInstance().logoutSDK();//注销登录im
	}

	/**
	 *发送tcp 注销命令
	 */
	private void sendTcpCommand() {
		// Posts message code 100 to TCPService's static handler, so that handler must already be
		// set when logout runs.
		Message message = TCPService.tcpHandler.obtainMessage();
		message.what = 100;
		TCPService.tcpHandler.sendMessage(message);
	}
	 /** 退出登录提示对话框 */
	@SuppressLint("InflateParams")
	public void showLogoutDialog(final Context context) {
		
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would otherwise cover the custom view.
		alert.show();
		Window window = alert.getWindow();
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.handledialog, null);
		TextView contentText=(view).findViewById(R.id.content);
		contentText.setText(R.string.quitlogin);
		window.setContentView(view);
		TextView okBtn = window.findViewById(R.id.btn_ok);
		okBtn.setText("退出");
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				alert.dismiss();
				ReportUtils.reportClick("setting", "settingsurelogout");
				// The dialog closes before the request starts, and the logOut callbacks handle the
				// outcome.
				logOut();
			}
		});
		window.findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {
						alert.dismiss();
					}
				});
	}
	 
	/**跳转到指定activity 页面*/
	public void openActivity(Class<?> className) {
		Intent intent = new Intent();
		intent.setClass(SetActivity.this, className);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:// 返回键

			exitPage();
			break;

		case R.id.smslayout:// 宝贝关联
			ReportUtils.reportClick("setting", "settingbindsms");
			openActivity(PhoneBindActivity.class);
			break;

		case R.id.qqassociationlayout:// QQ关联
			ReportUtils.reportClick("setting", "settingbindqq");
			openActivity(QQBindActivity.class);
			break;

		case R.id.layout_set_push:// 推送设置
			ReportUtils.reportClick("setting", "settingpush");
			openActivity(SetPushActivity.class);
			break;

		case R.id.layout_sos:// SOS消息设置
			ReportUtils.reportClick("setting", "settingsosmsg");
			Bundle bundle = new Bundle();
			bundle.putInt("switch_status", appSettings.getSosSwitch());
			// The current SOS switch value is passed under "switch_status" so that the target
			// screen opens in the matching state.
			sosMsgControl.start(SetActivity.this, bundle);
			break;

		case R.id.layout_news:// 消息推送
			teemoPushControl.start(SetActivity.this);
			break;

		case R.id.iv_set_handset:// 通话开关
			// Reads the stored handset setting and flips both the icon and the stored value to the
			// opposite state.
			boolean handsetStatus = Utils.isHandSet();
			if (handsetStatus) {
				ReportUtils.reportClick("setting", "settinghandset-off");
				handsetIcon.setImageResource(R.drawable.off);
				Utils.setHandSet(false);
			} else {
				ReportUtils.reportClick("setting", "settinghandset-on");
				handsetIcon.setImageResource(R.drawable.on);
				Utils.setHandSet(true);
			}
			break;
		case R.id.layout_set_volume:// 通话音量设置
			openActivity(SystemVolumeActivity.class);
			break;
		case R.id.clearlayout:// 清除缓存
			ReportUtils.reportClick("setting", "settingcache");
			showClearCacheDialog();
			break;
		case R.id.checklayout:// 检查更新
			ReportUtils.reportClick("setting", "settingupdate");
			// The row is made unclickable before the request, so repeated taps cannot start
			// overlapping checks.
			checkLayout.setClickable(false);
			checkUpdate();
			break;
		case R.id.logout:// 退出账号
			ReportUtils.reportClick("setting", "settinglogout");
			showLogoutDialog(SetActivity.this);
			break;
		case R.id.versiontitle:
			Intent intent = new Intent(SetActivity.this, HowDownAppActivity.class);
			intent.putExtra("title", "用户服务协议");
			intent.putExtra("url", "http://x1.example/web/agreement.html");
			startActivity(intent);
			break;

		}
	}

	/** 清除缓存提示对话框 */

	@SuppressLint("InflateParams")
	private void showClearCacheDialog() {
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		Window window = alert.getWindow();
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.handledialog, null);
		((TextView) view.findViewById(R.id.content)).setText(R.string.cleardesc);
		window.setContentView(view);
		TextView okButton = window.findViewById(R.id.btn_ok);
		okButton.setText("清除缓存");
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				ReportUtils.reportClick("setting", "settingsurecache");

				showTextToast(getString(R.string.clearsetsuccess));
			}
		});
		window.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}

	/** 检查更新 */
	private void checkUpdate() {
		// The progress bar shows while the config request runs. The request carries the current
		// version name, channel "0", the platform and the OS release, and UpdateCheckCallback
		// handles the reply.
		progressBar.setVisibility(View.VISIBLE);
		AppRequestParams rp = new AppRequestParams();
		rp.put("app_version", Utils.getVersionName());// 当前版本
		rp.put("partner_id", "0");// 来源渠道
		rp.put("platform", "android");
		rp.put("system_version", android.os.Build.VERSION.RELEASE);

		httpClient.request(ApiUrls.configUrl, rp, new UpdateCheckCallback(SetActivity.this, SetActivity.this, ApiUrls.configUrl, true));
	}

	UpdateManager.UpdateCallback loginCallback = new UpdateDialogCallback(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// exitPage runs on back, and the event is still passed to the superclass handler
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * 退出当前页面，调转到主页
     */
    private void exitPage() {
        ReportUtils.reportEmpty("setting");
        // The setup notify flag is set on every exit. When the screen was opened with the extra
        // "PUSH" set to true, HomeActivity is started and the home notify flag is also set. In
        // that case this activity is not finished here.
        appSettings.setSetupNotify(true);
        if (getIntent().getBooleanExtra("PUSH", false)) {
            Intent intent = new Intent();
            intent.setClass(SetActivity.this, HomeActivity.class);
			appSettings.setHomeNotify(true);
            startActivity(intent);
        } else {
            finish();
        }

    }

	private void setNewVersionVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the dot's space in the layout either way.
		newVersionIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SetActivity.this).unregisterReceiver(permissionReceiver);
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-applies the same permission-flag rule as onResume, so the rows change while the
			// screen is already open.
			if (intent.getAction().equals("com.evrovan.x1.tcp.action.permission")) {
				if (appSettings.resolveFlag(appSettings.getPermission()).equals("1")){
					setBindLayoutsVisibility(View.VISIBLE);
				}else{
					setBindLayoutsVisibility(View.GONE);
				}
			}
		}
	}

}
