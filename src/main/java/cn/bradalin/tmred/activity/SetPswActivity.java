/*
 * Takes the phone number and SMS code passed in by the previous screen and collects a password. It
 * checks the password with the passport SDK and posts all three to the mobile register URL, and
 * SetPswLoginHandler handles the reply. loginWithToken then fetches the new account's profile
 * through UserInfoHandler, and startTcpService starts the TCP service. Both are package-visible
 * steps for the handlers, which receive this activity as well as the context.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.tcp.TCPService;

import com.evrovan.passportsdk.RegistManager;

import java.util.HashMap;

/**
 * Last step of registering a phone number: the password is set and sent with the number and the
 * SMS code; the reply's token signs the new account in.
 */
public class SetPswActivity extends BaseActivity implements View.OnClickListener {

	final String tag = SetPswActivity.class.getSimpleName();

	TextView errorText;
	UserInfo userInfo;

	private EditText passwordEditText;
	private String phoneNumber;
	private String verifyCode;
	private final AppHttpClient requestClient = new AppHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpsw);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(getString(R.string.set_psw_title));
		// Both extras come from the launching intent and are null if that intent did not carry
		// them.
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		verifyCode = getIntent().getStringExtra("VerifyCode");
		errorText = findViewById(R.id.page_input_phone_number_error_tv);
		passwordEditText = findViewById(R.id.page_input_psw_et);
		findViewById(R.id.page_input_phone_number_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_input_phone_number_btn) {
			register();
		} else if (id == R.id.activity_base_title_left_iv) {
			finish();
		}
	}

	private void register() {
		String password = passwordEditText.getText().toString();
		// The passport SDK's password rule: 6 to 16 characters.
		RegistManager registManager = RegistManager.getInstance(this, MainActivity.PASSPORT_CLIENT_ID, MainActivity.PASSPORT_CLIENT_SECRET);
		// formatCheck returns -1 for a valid password; any other value is an error code that
		// getErrorMsg turns into a message.
		int error = registManager.formatCheck(RegistManager.FormatCheckType.PASSWORD, password);
		if (error != -1) {
			errorText.setText(registManager.getErrorMsg(error));
			errorText.setVisibility(View.VISIBLE);
			// An invalid password stops here, leaves the message visible and sends no request.
			return;
		}
		// The loading indicator is shown before the request, so the handler gets the reply while
		// it is up.
		showLoading();
		AppRequestParams params = new AppRequestParams();
		params.put("phone", phoneNumber);
		params.put("code", verifyCode);
		params.put("password", password);
		// The handler gets this activity, the context and the same URL; its last argument is
		// false, unlike the profile request below.
		requestClient.sendRequest(this, ApiUrls.mobileRegisterUrl, params,
				new SetPswLoginHandler(this, this, ApiUrls.mobileRegisterUrl, false));
	}

	/** Loads the new account's profile with the reply's token. */
	final void loginWithToken(HashMap<String, String> userData) {
		AppRequestParams params = new AppRequestParams();
		// The token is read from the reply map by key and is null if the reply had none.
		params.put("token", userData.get("token"));
		requestClient.sendRequest(this, ApiUrls.userInfoUrl, params,
				new UserInfoHandler(this, this, ApiUrls.userInfoUrl, true));
	}

	final void startTcpService() {
		startService(new Intent(this, TCPService.class));
	}
}
