/*
 * Lets the user replace the account's phone number in two requests: one asks the server to send an
 * SMS code to the typed number, the other posts that number with the typed code for confirmation.
 * Both requests go through the static requestClient, carry the token from PreferenceStore, and
 * hand their replies to callback objects built with this activity. The handler and bindState are
 * package-visible state. Message code 0 is posted when the screen opens and again after a failed
 * bind, and it is removed from the queue just before a code request. handleBindError is reached
 * from outside through the static forwarder at the end.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
	TextView errorText;
	String phoneNumber;
	private Button nextButton;
	private TextViewWithClean phoneEditText;
	private TextViewWithClean codeEditText;
	Button retrieveButton;
	private String verifyCode;
	private ProgressBar loadingBar;
	final String TAG = InputPhoneNumberActivity.class.getSimpleName();

	/**
	 * Read from the "JumpType" extra, defaulting to 0; here it only picks the label of the submit
	 * button.
	 */
	int jumpType;
	/**
	 * Set to -1 when the screen opens and back to 0 after a failed bind, each time together with
	 * posting message 0 to the handler.
	 */
	int bindState = 0;

	/**
	 * The only message code this class posts to or removes from the handler.
	 */
	private final int fixedMode = 0;
	PreferenceStore userManager = PreferenceStore.getInstance();

	/**
	 * Static, so one handler instance is shared by every BindPhoneActivity and by both of its
	 * requests.
	 */
	private static HttpErrorHandler requestClient = new BindEndFamilySilentErrorHandler();
	public Handler handler = new BindPhoneCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindphone);
		initViews();
		readIntentExtras();
		initTitle();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Message 0 is posted even when there is no intent, so it is queued once per creation.
		bindState = -1;
		handler.sendEmptyMessage(fixedMode);
		if (intent != null) {
			jumpType = intent.getIntExtra("JumpType", 0);
			phoneNumber = intent.getStringExtra("PhoneNumber");
		}
	}

	private void initViews() {
		loadingBar = findViewById(R.id.view_loading);
		nextButton = findViewById(R.id.page_input_phone_number_btn);
		nextButton.setOnClickListener(this);
		nextButton.setClickable(false);
		errorText = findViewById(R.id.page_input_phone_number_error_tv);
		phoneEditText = findViewById(R.id.page_input_phone_number_et);
		phoneEditText.setIcon(R.drawable.add_contact_icon);
		phoneEditText.setBackgroundResource(R.drawable.fillet_sidebar_bg);

		EditText phoneNumberEditText = phoneEditText.getEditText();

		// The phone watcher gets an empty button array, while the code watcher below gets
		// nextButton, which starts unclickable; the numeric arguments go to UiHelper as given.
		phoneEditText.addTextWatcher(UiHelper.createButtonWatcherWithLimit(phoneEditText.getEditText(), new EditText[] {phoneNumberEditText }, new Button[] {}, errorText, 11, 10));
		codeEditText = findViewById(R.id.page_input_verifycode_et);
		codeEditText.setIcon(R.drawable.initial_codesign);
		codeEditText.setBackgroundResource(R.drawable.fillet_sidebar_bg);

		codeEditText.addTextWatcher(UiHelper.createButtonWatcher(codeEditText.getEditText(), new EditText[] {codeEditText.getEditText() }, new TextView[] { nextButton }, errorText, 6));
		codeEditText.setCleanEnabled(false);
		phoneEditText.requestFocus();

		retrieveButton = findViewById(R.id.page_input_verifycode_retrieve_btn);

	}

	private void initTitle() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("更换手机号");
		Button nextButton = findViewById(R.id.page_input_phone_number_btn);

		// 设置按钮按钮显示文字及功能
		nextButton.setText("完成");
		// Example: jumpType 1 gives "保存", while 0 or 2 keeps "完成".
		if (jumpType != 0 && jumpType != 2) {
			nextButton.setText("保存");
		}

		// Prefills the field only when a PhoneNumber extra was given; readIntentExtras must run
		// before this for phoneNumber to be set.
		if (!Utils.isEmpty(phoneNumber)) {
			phoneEditText.setInputText(phoneNumber);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Checked only on ACTION_DOWN; the event is always passed on to super, so normal touch
			// handling still happens.
			Utils.hideKeyboardOnTouchOutside(getCurrentFocus(), event, this);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.page_input_phone_number_btn:
				verifyAndSubmit();
				break;
			case R.id.page_input_verifycode_retrieve_btn:
				retrieveCode();
				break;
			case R.id.activity_base_title_left_iv:
				finish();
				break;
			default:
				break;

		}
	}

	private void retrieveCode() {
		// Without a network the method stops before the loading bar is shown.
		boolean isConnected = NetworkUtils.isNetworkAvailable();
		if (!isConnected) {
			Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading();
		// 获取手机号
		Editable phoneEditable = phoneEditText.getEditText().getEditableText();
		if (null != phoneEditable) {
			// phoneNumber is overwritten with the typed text before the check, whether or not it
			// is valid.
			phoneNumber = phoneEditable.toString();
			if (Utils.isPhoneNumber(phoneNumber)) {
				requestSmsCode(phoneNumber);
			} else {
				hideLoading();
				errorText.setText(R.string.error_phone);
				errorText.setVisibility(View.VISIBLE);
			}
		}

	}

	private void requestSmsCode(String phone) {
		AppRequestParams params = new AppRequestParams();
		params.put("app_version", "" + Utils.getVersionCode(this));
		params.put("phone", phone);
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		params.put("token", PreferenceStore.getInstance().getToken());
		// Drops any queued message 0, such as the one posted at start or after a failed bind,
		// before the code request is sent.
		handler.removeMessages(fixedMode);
		requestClient.sendRequest(this, ApiUrls.phoneBindRequestUrl, params,
				new BindPhoneSendCodeCallback(this, this, ApiUrls.phoneBindRequestUrl, false));
	}

	/**
	 * An invalid number shows the error and returns without submitting the code.
	 */
	private void verifyAndSubmit() {
		boolean isConnected = NetworkUtils.isNetworkAvailable();
		if (!isConnected) {
			Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading();
		// 获取手机号
		Editable phoneEditable = phoneEditText.getEditText().getEditableText();
		if (null == phoneEditable) {
			return;
		}
		phoneNumber = phoneEditable.toString();
		if (!(Utils.isPhoneNumber(phoneNumber))) {
			hideLoading();
			errorText.setText(R.string.error_phone);
			errorText.setVisibility(View.VISIBLE);
			return;
		}

		// 获取验证码
		Editable codeEditable = codeEditText.getEditText().getEditableText();// 获取EditText的文字
		if (null == codeEditable) {
			return;
		}
		verifyCode = codeEditable.toString();
		// An empty code ends with a toast and sends no request.
		if (Utils.isEmpty(verifyCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		submitVerifyCode();
	}

	private void submitVerifyCode() {
		AppRequestParams params = new AppRequestParams();
		params.put("code", verifyCode);
		params.put("phone", phoneNumber);
		// force and sms_alert are sent as the fixed strings "1" and "0"; unlike the code request,
		// no app_version or stamp is added.
		params.put("force", "1");
		params.put("token", PreferenceStore.getInstance().getToken());
		params.put("sms_alert", "0");
		requestClient.sendRequest(this, ApiUrls.phoneBindConfirmUrl, params, new BindPhoneVerifyCallback(this, this, ApiUrls.phoneBindConfirmUrl,
				false));
	}

	private void handleBindError(JSONObject jsonObject) {
		try {
			// The generic phone error is set first, so the label still shows text when the reply
			// has no "message" key.
			errorText.setText(R.string.error_phone);
			if (jsonObject.has("message")) {
				errorText.setText(jsonObject.getString("message"));
			}
			errorText.setVisibility(View.VISIBLE);
			// Resets bindState and posts message 0 again, so the handler runs once more after a
			// failure.
			bindState = 0;
			handler.sendEmptyMessage(fixedMode);
		} catch (JSONException e) {
			// Only getString can throw here; when it does, setVisibility is skipped and the
			// label's visibility stays as it was.
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the activity, like hideLoading, so calls to the pair are serialized on the
	 * same lock.
	 */
	@Override
	public synchronized void showLoading() {
		// 显示出加载圈
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public synchronized void hideLoading() {
		// 将加载圈给隐藏起来
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * Static entry that lets code outside the class run the private handleBindError on a given
	 * activity.
	 */
	static void access$5800(BindPhoneActivity activity, JSONObject result) {
		activity.handleBindError(result);
	}

}
