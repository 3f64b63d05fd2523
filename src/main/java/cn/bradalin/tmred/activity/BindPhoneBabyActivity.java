/*
 * Edits the phone number kept for a child profile. The typed number is checked, an SMS code is
 * requested for it, and the typed code is verified, both through RemoteApiManager with listener
 * objects built from this activity. submitBabyInfo posts the profile fields received as intent
 * extras (nickname, photo value, birthday, gender, user id) together with the phone number to the
 * profile-update URL through the static requestClient. The handler and the state field are set on
 * start and after a failed verification, and handleBindError is reached from outside through the
 * static forwarder at the end.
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
import cn.bradalin.tmred.dataManager.RemoteApiManager;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneBabyActivity extends BaseActivity implements View.OnClickListener {
	TextView errorText;
	private ProgressBar loadingBar;
	final String TAG = InputPhoneNumberActivity.class.getSimpleName();
	private Button nextButton;
	private TextViewWithClean phoneEditText;
	private TextViewWithClean codeEditText;
	/**
	 * Static, so the reference is shared by every instance and outlives a single activity; it is
	 * assigned only in initViews.
	 */
	static Button retrieveButton;
	/**
	 * Profile values copied from intent extras in readIntentExtras and sent unchanged by
	 * submitBabyInfo.
	 */
	private String nickname;
	private String photoValue;
	private String verifyCode;
	private String birthday;
	private String gender;
	private String userId;
	String phone;

	/**
	 * Becomes -1 on start and 0 after a failed verification; each change is followed by posting
	 * message 0.
	 */
	int state = 0;

	private final int mode = 0;

	/**
	 * One static HttpErrorHandler, used here only by submitBabyInfo; the code and verify steps go
	 * through RemoteApiManager instead.
	 */
	private static HttpErrorHandler requestClient = new BindPhoneSilentErrorHandler();
	public Handler handler = new BindPhoneBabyCountdownHandler(this);
	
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
		state = -1;
		// Message 0 is posted before the extras are read, even when the intent is null.
		handler.sendEmptyMessage(mode);
		if (intent != null) {
			nickname = intent.getStringExtra("nickname");
			// The "photovalue" extra is later sent as the "photo" field, and "nickname" is sent as
			// "name".
			photoValue = intent.getStringExtra("photovalue");
			birthday = intent.getStringExtra("birthday");
			gender = intent.getStringExtra("gender");
			userId = intent.getStringExtra("user_id");
			phone = intent.getStringExtra("phone");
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

		phoneEditText.addTextWatcher(UiHelper.createButtonWatcherWithLimit(phoneEditText.getEditText(), new EditText[] {phoneNumberEditText }, new Button[] {}, errorText, 11, 10));
		codeEditText = findViewById(R.id.page_input_verifycode_et);
		codeEditText.setIcon(R.drawable.initial_codesign);
		codeEditText.setBackgroundResource(R.drawable.fillet_sidebar_bg);
		// Only the code watcher receives nextButton, which starts unclickable; the numbers passed
		// to both watchers go to UiHelper as given.
		codeEditText.addTextWatcher(UiHelper.createButtonWatcher(codeEditText.getEditText(), new EditText[] {codeEditText.getEditText() }, new TextView[] { nextButton }, errorText, 6));
		codeEditText.setCleanEnabled(false);
		phoneEditText.requestFocus();
		retrieveButton = findViewById(R.id.page_input_verifycode_retrieve_btn);

	}

	private void initTitle() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("编辑手机号");
		Button nextButton = findViewById(R.id.page_input_phone_number_btn);

		// 设置按钮按钮显示文字及功能
		nextButton.setText("保存");

		// Prefills the field from the "phone" extra when that extra is non-empty.
		if (!Utils.isEmpty(phone)) {
			phoneEditText.setInputText(phone);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
		boolean isConnected = NetworkUtils.isNetworkAvailable();
		if (!isConnected) {
			Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading();
		// 获取手机号
		Editable phoneEditable = phoneEditText.getEditText().getEditableText();
		if (null != phoneEditable) {
			// phone is overwritten with the typed text whether or not it passes the check.
			phone = phoneEditable.toString();
			if (Utils.isPhoneNumber(phone)) {
				requestSmsCode(phone);
			} else {
				hideLoading();
				errorText.setText(R.string.error_phone);
				errorText.setVisibility(View.VISIBLE);
			}
		}

	}

	private void requestSmsCode(String phone) {
		
		// RemoteApiManager builds the whole request; the reply goes to a listener that holds this
		// activity.
		RemoteApiManager.sendPhoneRequest(this, phone, new BindPhoneBabySendCodeListener(this));
		
	}

	/**
	 * An invalid number shows the error and stops the flow; verification runs only for a valid
	 * number with a code entered.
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
		phone = phoneEditable.toString();
		if (!(Utils.isPhoneNumber(phone))) {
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
		// An empty code ends in a toast and sends nothing.
		if (Utils.isEmpty(verifyCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		bindPhone();
	}

	private void bindPhone() {
		BindPhoneBabyVerifyListener verifyListener = new BindPhoneBabyVerifyListener(this);
		
		// The code is passed before the phone, which is the argument order verifyPhoneCode takes.
		RemoteApiManager.verifyPhoneCode(this, verifyCode, phone, verifyListener);

	}

	private void handleBindError(JSONObject jsonObject) {
		try {
			// The generic phone error is set first, so the label has text even when the reply has
			// no "message" key.
			errorText.setText(R.string.error_phone);
			if (jsonObject.has("message")) {
				errorText.setText(jsonObject.getString("message"));
			}
			errorText.setVisibility(View.VISIBLE);
			// Resets state and posts message 0 again after a failure.
			state = 0;
			handler.sendEmptyMessage(mode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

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
	 * 完成绑定手机号
	 */
	public void submitBabyInfo() {
		// Reads the current field text, replacing whatever phone held before.
		phone = phoneEditText.getEditText().getEditableText().toString();
		// Checked in order: an empty field gives one toast and a non-empty invalid number gives
		// another; neither sends a request.
		if (Utils.isEmpty(phone)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utils.isPhoneNumber(phone)) {
			Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		AppRequestParams params = new AppRequestParams();
		params.put("app_version", "" + Utils.getVersionCode(this));
		params.put("birthday", birthday);
		params.put("gender", gender);
		params.put("name", nickname);
		params.put("photo", photoValue);
		params.put("baby_phone", phone);
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		// The token comes from getLocalString with an empty default, not from PreferenceStore as
		// in BindPhoneActivity.
		params.put("token", getLocalString("token", ""));
		params.put("user_id", userId);
		// The callback gets true as its last argument, where the other requests in this document
		// pass false.
		requestClient.sendRequest(this, ApiUrls.babyProfileUpdateUrl, params, new BindPhoneBabyVerifyCallback(this,
				this, ApiUrls.babyProfileUpdateUrl, true));
	}
	
	/**
	 * Static entry that lets code outside the class call the private handleBindError on a given
	 * activity.
	 */
	static void access$5800(final BindPhoneBabyActivity activity, JSONObject result){
		activity.handleBindError(result);
	}
}
