/*
 * Signs in with a phone number and password. login sends the phone, the password, a millisecond
 * client_stamp and the device id to the login endpoint, and gives the same stamp to
 * PasswordLoginResponseHandler. checkRequestValid compares that stamp with the one the reply
 * echoes. fetchUserInfo requests the user's info with the token held by PreferenceStore, and
 * handleLoginResult hands over to MainActivity.openNextScreen. InputPswTextWatcher calls
 * onPasswordChanged after every edit.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.evrovan.passportsdk.FindPasswordManager;
import com.evrovan.passportsdk.IResponseUIListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Password entry for a phone number that already has an account; the reply must echo the
 * client_stamp sent with the request. "Forgot password" opens the passport SDK's reset screen.
 */
public class InputPswActivity extends BaseActivity implements View.OnClickListener {

	TextView errorText;
	Button nextButton;
	UserInfo userInfo;
	/** Where the login reply's token is stored. */
	final PreferenceStore passportLogin = PreferenceStore.getInstance();

	private EditText passwordEditText;
	private String phoneNumber;
	private final AppHttpClient requestClient = new AppHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputpsw);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(getString(R.string.input_psw_title));
		// Comes from the previous screen's PhoneNumber extra. It is shown and sent as it is, and
		// is null if the extra is missing.
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		((TextView) findViewById(R.id.page_input_verifycode_text_tv)).setText(phoneNumber);
		errorText = findViewById(R.id.page_input_phone_number_error_tv);
		passwordEditText = findViewById(R.id.page_input_psw_et);
		// The watcher fires after every edit, so the button state always follows whether the field
		// is empty.
		passwordEditText.addTextChangedListener(new InputPswTextWatcher(this));
		nextButton = findViewById(R.id.page_input_phone_number_btn);
		nextButton.setOnClickListener(this);
		findViewById(R.id.page_input_psw_forget_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_input_phone_number_btn) {
			login();
		} else if (id == R.id.page_input_psw_forget_tv) {
			// Uses MainActivity's passport client id and secret. A failed reset is ignored, which
			// leaves the screen unchanged.
			FindPasswordManager.getInstance(MainActivity.PASSPORT_CLIENT_ID, MainActivity.PASSPORT_CLIENT_SECRET).findPswOnUI(this, new IResponseUIListener() {
				@Override
				public void onSuccess(JSONObject result) {
					showToastTv(getString(R.string.input_psw_reset_done));
				}

				@Override
				public void onFail(int errCode, String errMsg) {
				}
			});
		} else if (id == R.id.activity_base_title_left_iv) {
			finish();
		}
	}

	/** Enables the button again once the password is edited after a failure. */
	final void onPasswordChanged() {
		errorText.setVisibility(View.INVISIBLE);
		// An empty field disables the button, makes it unclickable and gives it the disabled
		// background; any text restores all three. Editing also hides the error text.
		boolean enabled = passwordEditText.getText().length() > 0;
		nextButton.setEnabled(enabled);
		nextButton.setClickable(enabled);
		nextButton.setBackgroundResource(enabled ? R.drawable.selector_btn_next : R.drawable.btn_disabled);
	}

	private void login() {
		String password = passwordEditText.getText().toString();
		// Guards against an empty password. Until the first edit runs the watcher, the button's
		// state is whatever the layout gives it.
		if (Utils.isEmpty(password)) {
			errorText.setText(R.string.error_pwd);
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		showLoading();
		// The current time in milliseconds as a decimal string, about 13 digits. The same string
		// goes to the handler so the reply can be matched to this request.
		String clientStamp = String.valueOf(System.currentTimeMillis());
		AppRequestParams params = new AppRequestParams();
		params.put("phone", phoneNumber);
		params.put("password", password);
		params.put("client_stamp", clientStamp);
		params.put("client_udid", Utils.getDeviceUdid());
		requestClient.sendRequest(this, ApiUrls.mobileLoginUrl, params,
				new PasswordLoginResponseHandler(this, this, ApiUrls.mobileLoginUrl, false, clientStamp));
	}

	final boolean checkRequestValid(String sentStamp, String echoedStamp) {
		// Requires an exact string match. A null sent stamp always fails, and a null echo fails
		// because equals returns false for null.
		return sentStamp != null && sentStamp.equals(echoedStamp);
	}

	final void fetchUserInfo(HashMap<String, String> data) {
		AppRequestParams params = new AppRequestParams();
		// The token comes from the preference store, not from data; data is only handed to
		// UserInfoResponseHandler.
		params.put("token", passportLogin.getToken());
		requestClient.sendRequest(this, ApiUrls.userInfoUrl, params,
				new UserInfoResponseHandler(this, this, ApiUrls.userInfoUrl, true, data));
	}

	final void handleLoginResult(HashMap params) {
		// params is ignored. The next screen depends only on AppConfig.allUserInfo and the stored
		// token.
		MainActivity.openNextScreen(this);
	}
}
