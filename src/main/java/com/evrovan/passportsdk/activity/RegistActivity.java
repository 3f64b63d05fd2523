/*
 * Runs phone registration. launch passes the client id and secret, onCreate hands them to
 * RegistManager.getInstance, and onCreate also binds the code and register buttons to onClick.
 * Every click except the back icon first checks the phone field. The code button then asks for an
 * SMS code, while the register button also checks the code and password before calling regist.
 * Both requests answer a RegistListener, which finishes the screen only after a successful
 * registration.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.RegistManager;
import com.evrovan.passportsdk.util.ResourceUtil;

import org.json.JSONObject;

/**
 * The passport SDK's registration screen: phone number, SMS code and password, checked with
 * RegistManager's format rules; the new account goes back to the opening screen in "result".
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private RegistManager registManager;
	private EditText accountEdit;
	private EditText codeEdit;
	private EditText passwordEdit;

	public static void launch(Activity activity, String clientId, String clientSecret, int requestCode) {
		Intent intent = new Intent(activity, RegistActivity.class);
		intent.putExtra("clientId", clientId);
		intent.putExtra("clientSecret", clientSecret);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "passport_activity_regist"));
		setTitleText(getString(ResourceUtil.getStringId(this, "passport_string_title_regist")));
		setTitleLeftIcon(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
		registManager = RegistManager.getInstance(this, getIntent().getStringExtra("clientId"),
				getIntent().getStringExtra("clientSecret"));
		accountEdit = findViewById(ResourceUtil.getId(this, "passport_activity_regist_account_et"));
		codeEdit = findViewById(ResourceUtil.getId(this, "passport_activity_regist_code_et"));
		passwordEdit = findViewById(ResourceUtil.getId(this, "passport_activity_regist_psw_et"));
		findViewById(ResourceUtil.getId(this, "passport_activity_regist_code_btn")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "passport_activity_regist_btn")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String account = accountEdit.getText().toString().trim();
		// The back icon is tested before any format check, so leaving never depends on what was
		// typed.
		if (id == ResourceUtil.getId(this, "passport_activity_base_title_left_iv")) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (check(RegistManager.FormatCheckType.PHONE, account)) {
			// The phone passed its check; a bad phone stops both buttons before the code or
			// password is looked at, and because && stops at the first failure, only one error
			// shows at a time.
			if (id == ResourceUtil.getId(this, "passport_activity_regist_code_btn")) {
				// The two middle arguments are null, and the listener is built with registering
				// false, so a success leaves the screen open and only a failure shows anything.
				registManager.sendSmsCode(RegistManager.AccountType.PHONE, account, null, null, new RegistListener(false));
			} else if (check(RegistManager.FormatCheckType.VERIFYCODE, codeEdit.getText().toString().trim())
					&& check(RegistManager.FormatCheckType.PASSWORD, passwordEdit.getText().toString())) {
				showLoading();
				// The password goes as typed, spaces included, while phone and code are trimmed;
				// the password check above saw the same untrimmed text.
				registManager.regist(RegistManager.AccountType.PHONE, account, passwordEdit.getText().toString(),
						codeEdit.getText().toString().trim(), new RegistListener(true));
			}
		}
	}

	/** Shows the format error of the content, if it has one. */
	private boolean check(RegistManager.FormatCheckType type, String content) {
		// formatCheck gives -1 for a valid value and an error code otherwise, and getErrorMsg
		// turns that code into the text shown.
		int error = registManager.formatCheck(type, content);
		if (error != -1) {
			showError(registManager.getErrorMsg(error));
		}
		return error == -1;
	}

	private class RegistListener implements IResponseUIListener {
		/**
		 * Tells the two requests apart: true for regist, false for sendSmsCode.
		 */
		private final boolean registering;

		RegistListener(boolean registering) {
			this.registering = registering;
		}

		@Override
		public void onSuccess(JSONObject result) {
			if (registering) {
				hideLoading();
				// The server's JSON answer is passed on as its text, unchanged.
				setResult(RESULT_OK, new Intent().putExtra("result", result.toString()));
				finish();
			}
		}

		@Override
		public void onFail(int errCode, String errMsg) {
			// Runs for both kinds of request, including the SMS code request, which never showed
			// the loading view.
			hideLoading();
			showError(errMsg);
		}
	}
}
