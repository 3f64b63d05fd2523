/*
 * Checks a typed phone number and sends it to the mobile-exist endpoint, with
 * PhoneNumberResponseHandler receiving the reply. navigateTo opens a target screen with the number
 * as the PhoneNumber extra. A button press must have set phoneNumber first, or the extra is null.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.Utils;

/**
 * Phone number entry: the server says whether the number has an account, which leads to password
 * entry, or else to code entry.
 */
public class InputPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

	TextView errorText;
	/** Whether the server sent a code to the number. */
	boolean codeSent;

	private EditText phoneEditText;
	/**
	 * Set on each button press, trimmed, before it is validated. navigateTo forwards this value
	 * even if the last press failed validation.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputphonenumber);
		setTitleLeftIv(R.drawable.btn_left, this);
		errorText = findViewById(R.id.page_input_phone_number_error_tv);
		phoneEditText = findViewById(R.id.page_input_phone_number_et);
		findViewById(R.id.page_input_phone_number_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_input_phone_number_btn) {
			// Trimming first means spaces around a valid number do not make Utils.isPhoneNumber
			// fail.
			phoneNumber = phoneEditText.getText().toString().trim();
			if (!Utils.isPhoneNumber(phoneNumber)) {
				errorText.setText(R.string.error_phone);
				errorText.setVisibility(View.VISIBLE);
				return;
			}
			// Each request uses a new AppHttpClient. Loading is shown here but nothing in this
			// method hides it, and an invalid number returns before loading starts.
			showLoading();
			AppRequestParams params = new AppRequestParams();
			params.put("phone", phoneNumber);
			new AppHttpClient().sendRequest(this, ApiUrls.mobileExistUrl, params,
					new PhoneNumberResponseHandler(this, this, ApiUrls.mobileExistUrl, false));
		} else if (id == R.id.activity_base_title_left_iv) {
			finish();
		}
	}

	final void navigateTo(Class<?> target) {
		Intent intent = new Intent(this, target);
		intent.putExtra("PhoneNumber", phoneNumber);
		startActivity(intent);
	}
}
