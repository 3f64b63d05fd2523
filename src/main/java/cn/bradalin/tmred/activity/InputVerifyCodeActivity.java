/*
 * Requests an SMS code for the phone number from the intent, checks the typed code, and passes the
 * number and code to SetPswActivity. requestCode sends the request, resets countdownSeconds to
 * COUNTDOWN_SECONDS and restarts message 0 on the static VerifyCodeCountdownHandler; onDestroy
 * clears that message. navigateTo, fetchUserInfo and initServices are package-visible entry
 * points. fetchUserInfo takes its token from the data map it is given.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.Utils;

import java.util.HashMap;

/**
 * Code entry for a phone number with no account yet: the SMS code is requested on opening (and
 * again once the countdown ends), and a six-digit code leads on to setting the password.
 */
public class InputVerifyCodeActivity extends BaseActivity implements View.OnClickListener {

	static final String TAG = InputVerifyCodeActivity.class.getSimpleName();
	/** Seconds before the code can be requested again. */
	static final int COUNTDOWN_SECONDS = 60;
	static final int CODE_LENGTH = 6;

	/**
	 * countdownSeconds and retrieveCodeButton are static and shared by every instance. Each
	 * onCreate overwrites the button with its own, and each requestCode resets the seconds.
	 */
	static int countdownSeconds;
	static Button retrieveCodeButton;
	/**
	 * There is one handler for the whole class. This class only ever sends or removes message 0 on
	 * it.
	 */
	static final Handler countdownHandler = new VerifyCodeCountdownHandler();

	TextView errorText;
	UserInfo userInfo;

	private EditText codeEditText;
	private String phoneNumber;
	private final AppHttpClient requestClient = new AppHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputverifycode);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(getString(R.string.input_code_title));
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		((TextView) findViewById(R.id.page_input_verifycode_text_tv)).setText(phoneNumber);
		errorText = findViewById(R.id.page_input_phone_verifycode_error_tv);
		codeEditText = findViewById(R.id.page_input_verifycode_et);
		retrieveCodeButton = findViewById(R.id.page_input_verifycode_retrieve_btn);
		retrieveCodeButton.setOnClickListener(this);
		findViewById(R.id.page_input_verifycode_btn).setOnClickListener(this);
		// The first code request goes out as soon as the screen opens, which also starts the
		// countdown.
		requestCode();
	}

	@Override
	protected void onDestroy() {
		// Removes queued countdown messages, because the static handler outlives this activity.
		countdownHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_input_verifycode_retrieve_btn) {
			requestCode();
		} else if (id == R.id.page_input_verifycode_btn) {
			submitCode();
		} else if (id == R.id.activity_base_title_left_iv) {
			finish();
		}
	}

	private void requestCode() {
		errorText.setVisibility(View.INVISIBLE);
		showLoading();
		AppRequestParams params = new AppRequestParams();
		params.put("phone", phoneNumber);
		requestClient.sendRequest(this, ApiUrls.mobileCaptchaUrl, params,
				new VerifyCodeSendResponseHandler(this, this, ApiUrls.mobileCaptchaUrl, false));
		// Reset right after sending, not when the reply arrives, so the countdown starts even if
		// the request fails.
		countdownSeconds = COUNTDOWN_SECONDS;
		// Removing the queued message 0 before sending leaves exactly one queued at this point,
		// even if a countdown was already running.
		countdownHandler.removeMessages(0);
		countdownHandler.sendEmptyMessage(0);
	}

	/** A code is six digits. */
	static boolean isValidCode(String code) {
		// The length check runs first. "012345" passes; "12345" has five characters and "12a456"
		// has a letter, so both fail.
		return code != null && code.length() == CODE_LENGTH && code.matches("[0-9]+");
	}

	private void submitCode() {
		// The code is only checked here, not sent. SetPswActivity gets it as the VerifyCode extra
		// together with the number.
		String code = codeEditText.getText().toString().trim();
		if (!isValidCode(code)) {
			errorText.setText(R.string.error_code);
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		Intent intent = new Intent(this, SetPswActivity.class);
		intent.putExtra("PhoneNumber", phoneNumber);
		intent.putExtra("VerifyCode", code);
		// This screen stays open under SetPswActivity, whereas navigateTo finishes it.
		startActivity(intent);
	}

	/**
	 * Opens the target with the number and closes this screen, so going back does not return to
	 * code entry.
	 */
	final void navigateTo(Class<?> target) {
		Intent intent = new Intent(this, target);
		intent.putExtra("PhoneNumber", phoneNumber);
		startActivity(intent);
		finish();
	}

	final void fetchUserInfo(HashMap<String, String> data) {
		AppRequestParams params = new AppRequestParams();
		// Unlike InputPswActivity, which reads the stored token, this takes the token from the
		// data map it is given.
		params.put("token", data.get("token"));
		requestClient.sendRequest(this, ApiUrls.userInfoUrl, params,
				new VerifyCodeUserInfoResponseHandler(this, this, ApiUrls.userInfoUrl, true));
	}

	/** Starts the push connection, which needs the stored token. */
	final void initServices() {
		startService(new Intent(this, TCPService.class));
	}
}
