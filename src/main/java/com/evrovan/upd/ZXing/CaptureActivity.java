/*
 * Runs the QR scanning screen. onCreate builds the long-lived helpers; onResume creates a fresh
 * camera manager, then opens the camera at once or waits for surfaceCreated, and reads scan
 * options from the launching intent. onPause takes down the decode handler, light sensor and
 * camera. Opening the camera goes through a permission check whose callback creates the decode
 * handler. A decoded result triggers beep and vibration, is cut to the text after its last '?',
 * and is sent as a bind request; the reply callbacks return to proceedAfterScan or requestUserInfo
 * to choose the next screen.
 */
package com.evrovan.upd.ZXing;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BaseActivity;
import cn.bradalin.tmred.activity.BindFailActivity;
import cn.bradalin.tmred.activity.FindFamilyActivity;
import cn.bradalin.tmred.activity.SelectBabysActivity;
import cn.bradalin.tmred.activity.SetBabyDataActivity;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.BindRequestBean;
import cn.bradalin.tmred.bean.BindTimoConfirmBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LayoutHeightFixer;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.evrovan.upd.ZXing.camera.CameraManager;
import com.evrovan.upd.ZXing.decode.CaptureActivityHandler;
import com.evrovan.upd.ZXing.decode.InactivityTimer;
import com.evrovan.upd.ZXing.view.ViewfinderView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * This activity opens the camera and scans a QR code. It draws a viewfinder to
 * help the user place the code correctly and sends the scanned code to the
 * bind request.
 */
public final class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	static final String TAG = CaptureActivity.class.getSimpleName();

	//网络
	private static AppHttpClient httpClient = new AppHttpClient();
	/**
	 * Static and shared across instances; bind requests go through this handler, whose
	 * getErrorMessage returns null for every error.
	 */
	private static HttpErrorHandler errorHandler = new SilentErrorHandler();

	PreferenceStore preferenceStore = PreferenceStore.getInstance();
	/**
	 * Replaced by BindUserInfoCallback with the parsed profile.
	 */
	UserInfo userInfo = new UserInfo();
	/**
	 * Taken from the CHARACTER_SET extra on each resume and handed to the decode handler when it
	 * is created.
	 */
	String characterSet;

	/**
	 * Null until the permission callback creates it after the camera opens; set back to null on
	 * every resume and pause.
	 */
	CaptureActivityHandler handler;
	/**
	 * Lets onResume choose between opening the camera now and waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	CameraManager cameraManager;
	private ViewfinderView viewfinderView;
	private InactivityTimer inactivityTimer;
	private BeepVibrateHelper beepVibrateHelper;
	private AmbientLightListener ambientLightListener;
	Collection<BarcodeFormat> decodeFormats;
	Map<DecodeHintType, ?> decodeHints;
	/**
	 * A decode result held while no handler exists, posted by restartDecode once one does.
	 */
	private Result savedResult;

	private ImageView backButton;
	private TextView helpText;

	/**
	 * Overwritten by BindTimoCallback with the parsed reply before proceedAfterScan reads it.
	 */
	BindRequestBean bindRequestBean;

	public CaptureActivity(){
		this.bindRequestBean = new BindRequestBean();
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	private void showViewfinder() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// 防止锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_camera);

		setTitleTv("扫描二维码");

		LayoutHeightFixer.attach(this);

		helpText = findViewById(R.id.viewfinder_codeno);
		helpText.setOnClickListener(new HelpClickListener(this));

		backButton = findViewById(R.id.erweima_back_bton);
		backButton.setOnClickListener(new FinishClickListener(this));

		hasSurface = false;
		// These helpers last for the whole activity, while the camera manager is rebuilt on every
		// resume.
		inactivityTimer = new InactivityTimer(this);
		beepVibrateHelper = new BeepVibrateHelper(this);
		ambientLightListener = new AmbientLightListener(this);

		ReportUtils.reportEvent("readqrcode", "in", "none");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new manager on each resume because onPause closes the driver; the viewfinder and the
		// light listener are pointed at this instance.
		cameraManager = new CameraManager(getApplication());
		viewfinderView = findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		// Cleared so that the permission callback builds a handler bound to the new camera
		// manager.
		handler = null;
		showViewfinder();

		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
		// it once the surface exists.
		if (hasSurface) {
			openCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		beepVibrateHelper.updatePreferences();
		ambientLightListener.start(cameraManager);
		inactivityTimer.onResume();

		Intent intent = getIntent();

		// Reset on each resume so that options from an earlier intent are not reused when the
		// current one carries none.
		decodeFormats = null;
		characterSet = null;

		if (intent != null) {
			String action = intent.getAction();
			String dataString = intent.getDataString();
			// Only an external SCAN intent may set formats, hints, framing size and camera id.
			if ("com.google.zxing.client.android.SCAN".equals(action)) {

				decodeFormats = DecodeFormatsParser.parseFormats(intent);

				decodeHints = DecodeHintsParser.parseHints(intent);

				if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
					int width = intent.getIntExtra("SCAN_WIDTH", 0);
					int height = intent.getIntExtra("SCAN_HEIGHT", 0);
					// The extras default to 0 when their value is absent or of the wrong type, and
					// any size that is zero or negative keeps the automatic framing rect.
					if (width > 0 && height > 0) {
						cameraManager.setManualFramingRect(width, height);
					}
				}
				if (intent.hasExtra("SCAN_CAMERA_ID")) {
					int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
					// The default of -1 means no camera was chosen; only ids of zero or more
					// select one.
					if (cameraId >= 0) {
						cameraManager.setManualCameraId(cameraId);
					}
				}

			} else if (dataString != null && dataString.contains("http://www.google")
					&& dataString.contains("/m/products/scan")) {

				// A product-search URL limits decoding to the product barcode formats.
				decodeFormats = DecodeFormatsParser.PRODUCT_FORMATS;
			}

			characterSet = intent.getStringExtra("CHARACTER_SET");
		}
	}

	@Override
	protected void onPause() {
		// The decode handler is shut down before the light sensor and the camera driver.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}

		inactivityTimer.onPause();
		ambientLightListener.stop();
		cameraManager.closeDriver();

		// Without a surface, the callback added in onResume is removed so that a surfaceCreated
		// arriving while paused cannot open the camera.
		if (!hasSurface) {
			SurfaceView surfaceView = findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		ReportUtils.reportEvent("readqrcode", "out", "none");
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag stops a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause closes it.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Throws if no holder is given; if the camera is already open nothing happens, and otherwise
	 * the permission callback opens it.
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}

		// 相机在权限回调中打开
		if (!cameraManager.isOpen()) {
			checkPermission(Manifest.permission.CAMERA,
					new CameraPermissionCallback(this, surfaceHolder));
		}
	}

	/**
	 * With no handler, the given result, even null, replaces the saved one. With a handler, a
	 * non-null result replaces the saved one, any saved result is posted as decode_succeeded, and
	 * the slot is emptied. For example, a result r saved earlier is posted by the later call with
	 * (null, null) from CameraPermissionCallback.
	 */
	final void restartDecode(Bitmap bitmap,
							 Result result) {

		if (handler == null) {
			savedResult = result;

		} else {
			if (result != null) {
				savedResult = result;
			}
			if (savedResult != null) {
				Message message = Message.obtain(handler, R.id.decode_succeeded,
						savedResult);
				handler.sendMessage(message);
			}
			savedResult = null;
		}
	}

	/**
	 * Confirming this dialog finishes the activity through CameraPermissionDialogCallback.
	 */
	final void showCameraPermissionDialog() {
		String dialogTitle = "";
		String dialogContent = "扫描需要使用相机权限,请进行授权";

		DialogUtils.showKnowDialogWithCallback(this, dialogTitle, dialogContent,
				new CameraPermissionDialogCallback(this));
	}

	/**
	 * A barcode has been decoded: give feedback and submit its contents.
	 *
	 * @param rawResult
	 *            The contents of the barcode.
	 */
	public void handleDecodeResult(Result rawResult, Bitmap barcode,
			float scaleFactor) {
		inactivityTimer.onActivity();
		beepVibrateHelper.playBeepAndVibrate();

		String result = rawResult.getText();
		if(TextUtils.isEmpty(result)){  //当扫码的内容为空时提示有误
			Toast.makeText(this, "没有扫描出结果", Toast.LENGTH_SHORT).show();
		}else{
			ReportUtils.reportEvent("readqrcode", "auto", "qrcoderead");
			// Keeps only the text after the last '?'; for example "a?b?XYZ" becomes "XYZ", and
			// text that ends in '?' becomes an empty string that is still submitted.
			if(result.contains("?")){
				int markIndex=result.lastIndexOf("?");
				int len=result.length();
				String query=result.substring(markIndex+1,len);
				result=query;
			}

			submitScanResult(result);
		}

		// Runs right after the request is sent, without waiting for the reply; the reply callbacks
		// still use this activity to start the next screen.
		finish();
	}

	public void submitScanResult(String result){

		Utils.writeLogIfSpace("CaptureActivity scanresult====="+result);
		// The global confirm bean is reset first, so a udid left from an earlier scan cannot
		// satisfy the last branch of proceedAfterScan.
		AppConfig.bindTimoConfirm = new BindTimoConfirmBean();
		AppRequestParams params = new AppRequestParams();
		params.put("app_version", "" + Utils.getVersionCode(this));
		params.put("bind_version", "4");
		params.put("code", result);
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		params.put("token", preferenceStore.getToken());
		// Sends the code with the app version code, bind version 4, a timestamp in milliseconds
		// and the stored token; the callback shows progress while the request is pending.
		errorHandler.request(this, ApiUrls.timoBindRequestUrl, params, new BindTimoCallback(this, this, ApiUrls.timoBindRequestUrl, true, result));
	}

	/**
	 * Branches are tested in order and the first match wins: need_apply 1 or 2 opens
	 * FindFamilyActivity; binded 1 gives errnum 3 if set-to-bind, otherwise it fetches user info;
	 * then expired gives 7, halted gives 1 and offline gives 4; otherwise a non-blank udid leads
	 * to baby selection or data entry. If nothing matches, no screen is started.
	 */
	final void proceedAfterScan(String result) {
		Intent intent = new Intent();
		// The token and product version are put on the intent for every branch.
		intent.putExtra("token", preferenceStore.getToken());
		intent.putExtra("product_version", bindRequestBean.getProduct_version());
		if(bindRequestBean.getNeed_apply() == 1 || bindRequestBean.getNeed_apply() == 2){ // 需要申请
			intent.putExtra("code", result);
			intent.putExtra("ScannResult", bindRequestBean);
			intent.putExtra("JumpType", bindRequestBean.getNeed_apply());
			intent.setClass(this, FindFamilyActivity.class);
			startActivity(intent);
			finish();
		}else if(bindRequestBean.getBinded() == 1){
			if(PreferenceStore.getInstance().isSetToBind()){
				intent.putExtra("errnum", 3);
				intent.setClass(this, BindFailActivity.class);
				startActivity(intent);
				finish();
			}else{
				requestUserInfo();
			}
		}else if(bindRequestBean.getTimo_expired() == 1){
			intent.putExtra("errnum", 7);
			intent.setClass(this, BindFailActivity.class);
			startActivity(intent);
			finish();

		}else if(bindRequestBean.getTimo_halted() == 1){
			intent.putExtra("errnum", 1);
			intent.setClass(this, BindFailActivity.class);
			startActivity(intent);
			finish();

		}else if(bindRequestBean.getTimo_online() == 0){
			intent.putExtra("errnum", 4);
			intent.setClass(this, BindFailActivity.class);
			startActivity(intent);
			finish();

		}
		/**
		 * 只要返回udid就可以进入下一页，不需要判断其值
		 */
		else if(!Utils.isBlank(AppConfig.bindTimoConfirm.getUdid())){
			//存在未绑定的亲人，跳转到选择亲人界面
			ArrayList<UserInfo.Member> nothandof = MemberDeviceUtils.getUnboundRole1Members();
			// A non-empty list of unbound members goes to the selection screen; an empty one goes
			// straight to the data-entry screen.
			if(nothandof.size()>0) {
				intent.putExtra("unbindbabys", nothandof);
				intent.setClass(this, SelectBabysActivity.class);
				startActivity(intent);
				finish();
			}
			else {
				//不存在未绑定的亲人,则直接跳转到信息填写页面
				intent.setClass(this, SetBabyDataActivity.class);
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * Uses the plain HTTP client rather than errorHandler; BindUserInfoCallback handles the reply.
	 */
	public void requestUserInfo() {
		AppRequestParams params = new AppRequestParams();
		params.put("token", PreferenceStore.getInstance().getToken());
		httpClient.request(ApiUrls.userInfoUrl, params, new BindUserInfoCallback(this, this, ApiUrls.userInfoUrl, true));
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();

	}

	@Override
	public void finish() {
		beepVibrateHelper.release();
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Only the base title's left icon is handled, and clicking it finishes the activity.
		switch (v.getId()) {
			case R.id.activity_base_title_left_iv: {
				finish();
			}
			break;

			default:
				break;
		}
	}
}
