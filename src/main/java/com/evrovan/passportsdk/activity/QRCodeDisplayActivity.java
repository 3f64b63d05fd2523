/*
 * Shows a login QR code fetched from the server and polls its status until the code is confirmed,
 * expires or the screen closes. onCreate reads the credentials from the intent, binds views and
 * calls loadQrCode. loadQrCode decodes the Base64 image, keeps its token and starts polling on the
 * main-thread Handler every 3 seconds. On status 0, checkStatus trades the ticket through
 * fetchSgId, reports to the static resultListener and finishes. On expiry, polling stops and the
 * refresh button loads a new code. onDestroy clears the listener and cancels pending checks.
 */
package com.evrovan.passportsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.QRCodeRequestManager;
import com.evrovan.passportsdk.util.Base64;
import com.evrovan.passportsdk.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 扫描二维码 后 需要在手机上确认后才能登录
 */
public class QRCodeDisplayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it must be set through setResultListener before start; onDestroy clears it, so it
	 * serves one screen only.
	 */
	static IResponseUIListener resultListener;
	private ImageView qrCodeImage;
	ImageView invalidImage;
	TextView statusText;
	TextView refreshButton;
	@SuppressWarnings("unused")
	private String token, clientId, clientSecret;
	private Handler handler;
	/**
	 * Set in onDestroy; scheduleStatusCheck reads it so that replies arriving after destruction
	 * post no new checks.
	 */
	private boolean destroyed;

	/**
	 * 可能取值，排列ID递增并非状态变化时序
	 * 
	 * <p>
	 * <li>0:登录成功</li>
	 * <li>60001:正常状态</li>
	 * <li>60002:扫码成功等待确认登录</li>
	 * <li>60003:二维码过期</li>
	 * 
	 * </p>
	 */
	int lastStatus; // 上次状态

	/**
	 * Known codes choose a string resource, which is applied at the end unless it is still -1.
	 * Code 60002 sets styled text directly and hides refresh, and unknown codes show the server's
	 * qrStatusText.
	 */
	private void updateStatus(int status, JSONObject statusJson) {
		int descriptionId = -1;

		switch (status) {
		case 60001:
			descriptionId = ResourceUtil.getStringId(this, "passport_string_scan_qr_code_login");
			break;

		case 60002:
			refreshButton.setVisibility(View.GONE);
			String scanSuccess = getString(ResourceUtil.getStringId(this, "passport_string_scan_success"));
			String mobileConfirm = getString(ResourceUtil.getStringId(this, "passport_string_mobile_confirm"));
			SpannableString ss = new SpannableString(mobileConfirm);
			int greenColor = Color.parseColor("#4FA938");
			// Only the first scanSuccess.length() characters of the confirm text are coloured; for
			// a 4-character scanSuccess, that is indices 0 to 3.
			ss.setSpan(new ForegroundColorSpan(greenColor), 0, scanSuccess.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			statusText.setText(ss);
			break;

		case 60003:
			descriptionId = ResourceUtil.getStringId(this, "passport_string_qr_code_invalid");
			break;

		case 0: // login succ
			descriptionId = ResourceUtil.getStringId(this, "passport_string_logining");
			break;

		default:
			String qrStatusText = statusJson.optString("qrStatusText");
			statusText.setText(qrStatusText);
		}

		if (descriptionId != -1) statusText.setText(descriptionId);
	}

	public static void start(Context context, String clientId, String clientSecret) {
		Intent intent = new Intent(context, QRCodeDisplayActivity.class);
		intent.putExtra("clientId", clientId);
		intent.putExtra("clientSecret", clientSecret);
		context.startActivity(intent);
	}

	public static void setResultListener(IResponseUIListener resultListener) {
		QRCodeDisplayActivity.resultListener = resultListener;
	}

	private void showQrCode(JSONObject qrJson) {
		// The token is kept for every later status check and for fetchSgId; optString gives an
		// empty string when a key is missing.
		token = qrJson.optString("token");
		String base64QrImage = qrJson.optString("qrCode");
		byte[] imageBytes = Base64.decode(base64QrImage);
		Bitmap theImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		qrCodeImage.setImageBitmap(theImage);
		statusText.setText(getString(ResourceUtil.getStringId(this, "passport_string_scan_qr_code_login")));

		// Polling starts only after a code has been displayed.
		scheduleStatusCheck();
	}

	final void fetchSgId(String ticket) {
		// Both outcomes go to resultListener if one is set, and both finish the screen.
		QRCodeRequestManager.getSgId(this, clientId, clientSecret, token, ticket, new IResponseUIListener() {

			@Override
			public void onSuccess(JSONObject result) {

				if (resultListener != null) resultListener.onSuccess(result); // 外部回调
				finish(); // 结束本窗体

			}

			@Override
			public void onFail(int retcode, String info) {

				if (resultListener != null) resultListener.onFail(retcode, info);
				finish(); // 注意，失败后也结束本窗体

			}
		});
	}

	private void readIntentExtras() {
		clientId = getIntent().getStringExtra("clientId");
		clientSecret = getIntent().getStringExtra("clientSecret");

		// Created in onCreate on the main thread, so posted checks and their UI updates run on
		// that thread.
		handler = new Handler();
	}

	private void bindViews() {
		qrCodeImage = findViewById(ResourceUtil.getId(this, "passport_activity_qr_code"));
		invalidImage = findViewById(ResourceUtil.getId(this, "passport_activity_qr_code_invalid"));
		statusText = findViewById(ResourceUtil.getId(this, "passport_activity_qr_status"));
		refreshButton = findViewById(ResourceUtil.getId(this, "passport_activity_qr_refresh"));

		setTitleText(getString(ResourceUtil.getStringId(this, "passport_string_qr_code")));
		setTitleLeftIcon(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
		refreshButton.setOnClickListener(this);

		statusText.setText(getString(ResourceUtil.getStringId(this, "passport_string_scan_qr_code_login")));
	}

	private void loadQrCode() {
		showLoading();
		// A failure only shows the message; no polling starts.
		QRCodeRequestManager.showQRCode(this, clientId, 300, new IResponseUIListener() {

			@Override
			public void onSuccess(JSONObject result) {
				QRCodeDisplayActivity.this.hideLoading();
				showQrCode(result);
			}

			@Override
			public void onFail(int retcode, String info) {
				QRCodeDisplayActivity.this.hideLoading();
				statusText.setText(info);
			}
		});
	}

	/**
	 * Posts one check 3000 ms ahead; each check schedules the next itself, so polling continues
	 * only while replies keep arriving.
	 */
	final void scheduleStatusCheck() {
		if (destroyed) return;
		handler.postDelayed(new Runnable() { // 计划3秒后再次获取状态

					@Override
					public void run() {
						checkStatus();
					}
				}, 3000);
	}

	final void checkStatus() {

		QRCodeRequestManager.checkQRCodeStatus(this, clientId, clientSecret, token, new IResponseUIListener() {

			@Override
			public void onSuccess(JSONObject result) {
				int newStatus = result.optInt("qrStatus");
				// The text changes only when the status changes, so repeated 60001 replies leave
				// the screen as it is.
				if (lastStatus != newStatus) {
					lastStatus = newStatus;
					updateStatus(newStatus, result);
				}

				// Status 0 and 60003 end the polling chain; every other status schedules another
				// check.
				if (newStatus == 0) { // 登录成功
					String ticket = result.optString("ticket");
					fetchSgId(ticket);

				} else if (newStatus == 60003) {
					invalidImage.setVisibility(View.VISIBLE);
					refreshButton.setVisibility(View.VISIBLE);
				} else
					// 继续轮询
					scheduleStatusCheck();

			}

			@Override
			public void onFail(int retcode, String info) {
				// 网络错误时 重试
				lastStatus = -1; // 最初状态
				scheduleStatusCheck();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// left title button
		if (id == ResourceUtil.getId(this, "passport_activity_base_title_left_iv")) {
			// Cancelling reports ERR_CODE_LOGIN_CANCEL to the listener before closing.
			if (resultListener != null) resultListener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "用户取消");
			finish();
		}
		// refresh 按钮
		else if (id == ResourceUtil.getId(this, "passport_activity_qr_refresh")) {
			// Pending checks for the old token are removed. lastStatus stays 60003, so the new
			// code's first 60001 counts as a change and updates the text.
			handler.removeCallbacksAndMessages(null); // 先停止原来的check操作等待
			invalidImage.setVisibility(View.GONE); // 隐藏打X的图片
			loadQrCode(); // 重新加载二维码
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "passport_activity_qrcode_display"));
		readIntentExtras();
		bindViews();
		loadQrCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static listener means a later screen must set its own, and destroyed stops
		// any reply still in flight from rescheduling.
		resultListener = null;
		destroyed = true;
		// 销毁activity时停止 check
		if (handler != null) handler.removeCallbacksAndMessages(null);
	}
}
