/*
 * Runs three routes to the app's token. The typed number goes through validatePhoneAndLogin to
 * PhoneCheckCallback, and startActivityWithPhone forwards the checked number to the chosen screen.
 * Provider sign-in builds a UserEntity, saves the provider type, and wraps the SDK result as code
 * 200 with data before passing it to MainParamCallback. sendPassportLogin exchanges provider
 * params with a client_stamp that checkRequestValid compares against the echo. fetchUserInfo and
 * onLoginSuccess end in openNextScreen, which InputPswActivity also calls.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.PassportLoginBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.evrovan.passportsdk.ILoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in screen: the user types a phone number, which the server checks (password entry for
 * an existing account, code entry for a new one), or signs in through the passport SDK or a
 * third-party account, whose result is exchanged for the app's token.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** The app's passport client: its id and secret as the SDK's callers hand them on. */
	static final String PASSPORT_CLIENT_ID = "YOUR_PASSPORT_CLIENT_ID";
	static final String PASSPORT_CLIENT_SECRET = "YOUR_PASSPORT_CLIENT_SECRET";

	final String tag = MainActivity.class.getSimpleName();

	TextView errorText;
	PassportLoginBean passportLoginBean;
	UserInfo userInfo;

	private EditText phoneEditText;
	private Button nextButton;
	private View[] loginButtons;
	private String phoneNumber;

	/**
	 * Every request on this screen goes through this one handler, built with this activity. Its
	 * error handling therefore covers phone checks, the passport exchange and user info alike.
	 */
	private final HttpErrorHandler requestClient = new MainErrorHandler(this);
	/** Gets the outcome of a passport or third-party sign-in, also when it comes back as a screen result. */
	private IResponseUIListener providerListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_login);
		setTitleTv(getString(R.string.main_login_title));
		errorText = findViewById(R.id.main_login_error_tv);
		phoneEditText = findViewById(R.id.main_login_phone_et);
		// Keyboard actions on the number field go to SearchEditorListener.
		phoneEditText.setOnEditorActionListener(new SearchEditorListener(this));
		nextButton = findViewById(R.id.main_login_next_btn);
		nextButton.setOnClickListener(this);
		ImageView logo = findViewById(R.id.main_login_logo_iv);
		// A long press on the logo goes to SendLogLongClickListener.
		logo.setOnLongClickListener(new SendLogLongClickListener(this));
		// onClick matches these buttons by id, not by their place in the array. The array only
		// lets setButtonsClickable reach all of them.
		int[] ids = {R.id.main_login_passport_btn, R.id.main_login_wechat_btn, R.id.main_login_qq_btn,
				R.id.main_login_weibo_btn, R.id.main_login_xiaomi_btn, R.id.main_login_facebook_btn};
		loginButtons = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			loginButtons[i] = findViewById(ids[i]);
			loginButtons[i].setOnClickListener(this);
		}
		// Permissions are checked once, on creation, and MainPermissionCallback gets the outcome.
		permissionUtils.checkAndRequest(this, new MainPermissionCallback(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the next button and the provider buttons are registered here; any other id does
		// nothing.
		if (id == R.id.main_login_next_btn) {
			validatePhoneAndLogin();
		} else if (id == R.id.main_login_passport_btn) {
			loginByProvider(LoginManagerFactory.ProviderType.SOGOU);
		} else if (id == R.id.main_login_wechat_btn) {
			loginByProvider(LoginManagerFactory.ProviderType.WECHAT);
		} else if (id == R.id.main_login_qq_btn) {
			loginByProvider(LoginManagerFactory.ProviderType.QQ);
		} else if (id == R.id.main_login_weibo_btn) {
			loginByProvider(LoginManagerFactory.ProviderType.WEIBO);
		} else if (id == R.id.main_login_xiaomi_btn) {
			loginByProvider(LoginManagerFactory.ProviderType.MI);
		} else if (id == R.id.main_login_facebook_btn) {
			loginByProvider(LoginManagerFactory.ProviderType.FACEBOOK);
		}
	}

	/** Checks the typed number, then asks the server whether an account has it. */
	final void validatePhoneAndLogin() {
		// Kept in a field, which startActivityWithPhone forwards as the PhoneNumber extra.
		phoneNumber = phoneEditText.getText().toString().trim();
		if (!Utils.isPhoneNumber(phoneNumber)) {
			errorText.setText(R.string.error_phone);
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		// A valid number hides any earlier error before the request goes out.
		errorText.setVisibility(View.INVISIBLE);
		showLoading();
		AppRequestParams params = new AppRequestParams();
		params.put("phone", phoneNumber);
		requestClient.sendRequest(this, ApiUrls.mobileExistUrl, params,
				new PhoneCheckCallback(this, this, ApiUrls.mobileExistUrl, false));
	}

	final void startActivityWithPhone(Class<?> target) {
		Intent intent = new Intent(this, target);
		intent.putExtra("PhoneNumber", phoneNumber);
		startActivity(intent);
	}

	/** Signs in through the passport SDK or a third-party account; the result goes to MainParamCallback. */
	private void loginByProvider(LoginManagerFactory.ProviderType type) {
		// A fresh UserEntity is built for each attempt and carries every provider's ids, whichever
		// type was chosen.
		UserEntity entity = new UserEntity();
		entity.setClientId(PASSPORT_CLIENT_ID);
		entity.setClientSecret(PASSPORT_CLIENT_SECRET);
		entity.setQqMobileAppId("YOUR_QQ_APP_ID");
		entity.setWeChatMobileAppId("YOUR_WECHAT_APP_ID");
		entity.setWeiboMobileAppId("YOUR_WEIBO_APP_ID");
		entity.setWeiboRedirectUrl("YOUR_WEIBO_REDIRECT_URL");
		// Numeric: MILoginManager reads the Xiaomi app id with Long.valueOf.
		entity.setMiMobileAppId("1000000000000000000");
		entity.setMiMobileSecret("YOUR_XIAOMI_APP_SECRET");
		entity.setMiRedirectUrl("YOUR_XIAOMI_REDIRECT_URL");
		entity.setFbMobileAppId("YOUR_FACEBOOK_APP_ID");
		final MainParamCallback paramCallback = new MainParamCallback(this);
		ILoginManager loginManager = LoginManagerFactory.getInstance(this).createLoginManager(this, entity, type);
		// Read back by Utils.logoutLoginManager, which signs a QQ or Weibo account out on log-out.
		PreferenceStore.getInstance().saveString("providerType", type.name());
		// Sign-in buttons stop responding while the provider runs. This method never makes them
		// clickable again; that takes setButtonsClickable(true).
		setButtonsClickable(false);
		providerListener = new IResponseUIListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// The provider's JSON is wrapped as {"code":200,"data":result}, so
					// MainParamCallback receives it in the shape of a server reply. A
					// JSONException while building it is passed on as error code -8.
					paramCallback.onSuccess(new JSONObject().put("code", 200).put("data", result));
				} catch (JSONException e) {
					paramCallback.onFail(-8, e.getMessage());
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				// Provider failures keep their own code and message.
				paramCallback.onFail(errCode, errMsg);
			}
		};
		loginManager.login(this, null, providerListener, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null until a provider sign-in has started, so only after one are screen results
		// forwarded to the SDK.
		if (providerListener != null) {
			LoginManagerFactory.onActivityResultData(requestCode, resultCode, data, providerListener);
		}
	}

	/** Exchanges the passport result for the app's token; the reply must echo client_stamp. */
	final void sendPassportLogin(HashMap<String, String> passportParams) {
		// Millisecond time as a string. The same value goes to PassportLoginCallback so
		// checkRequestValid can match the echo.
		String clientStamp = String.valueOf(System.currentTimeMillis());
		AppRequestParams params = new AppRequestParams();
		// Provider params are copied first. A provider key named client_stamp or client_udid would
		// be overwritten by the values put below.
		for (Map.Entry<String, String> entry : passportParams.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		params.put("client_stamp", clientStamp);
		params.put("client_udid", Utils.getDeviceUdid());
		// passportParams is also handed to the callback as well as being sent.
		requestClient.sendRequest(this, ApiUrls.passportLoginUrl, params,
				new PassportLoginCallback(this, this, ApiUrls.passportLoginUrl, false, clientStamp, passportParams));
	}

	final boolean checkRequestValid(String sentStamp, String echoedStamp) {
		// Requires an exact match. A sent "123" with an echoed "123" passes; a different or null
		// echo fails, and a null sent stamp never passes.
		return sentStamp != null && sentStamp.equals(echoedStamp);
	}

	final void fetchUserInfo(HashMap params) {
		AppRequestParams request = new AppRequestParams();
		// Reads the token from local storage. params is not sent; it is only handed to
		// UserInfoCallback.
		request.put("token", getLocalString("token", ""));
		requestClient.sendRequest(this, ApiUrls.userInfoUrl, request,
				new UserInfoCallback(this, this, ApiUrls.userInfoUrl, false, params));
	}

	/** Opens what follows sign-in. */
	final void onLoginSuccess(HashMap params) {
		// params is ignored; the destination depends only on AppConfig.allUserInfo and the stored
		// token.
		LogUtils.d(tag, "login success");
		openNextScreen(this);
	}

	/**
	 * Opens the screen that follows a sign-in, in the order IndexActivity uses for a stored token:
	 * profile editing, then binding a watch, then the home screen.
	 */
	static void openNextScreen(BaseActivity activity) {
		// The token is read once and added to the profile and home intents; the scanning intent
		// gets none.
		String token = activity.getLocalString("token", "");
		Intent intent = new Intent();
		// Checks run in order, so isprofile 0 wins even for an account that has a watch. With
		// isprofile 1, isBind 0 and no members, StartScanningActivity opens. With isprofile 1,
		// isBind 0 and one member, HomeActivity opens.
		if (AppConfig.allUserInfo.isprofile == 0) {
			intent.setClass(activity, FirstLoginEditDataActivity.class);
			intent.putExtra("headicon", AppConfig.allUserInfo.userIcon);
			intent.putExtra("uniqname", AppConfig.allUserInfo.userName);
			intent.putExtra("token", token);
			intent.putExtra("JumpType", 2);
		} else if (AppConfig.allUserInfo.isBind == 0
				&& (AppConfig.allUserInfo.members == null || AppConfig.allUserInfo.members.isEmpty())) {
			// stateHolder is reached from a static method, so this bind flag is shared state
			// rather than belonging to one screen.
			stateHolder.setBindFlag(false);
			intent.setClass(activity, StartScanningActivity.class);
		} else {
			intent.setClass(activity, HomeActivity.class);
			intent.putExtra("token", token);
		}
		activity.startActivity(intent);
		// The calling screen is finished, so going back does not return to sign-in.
		activity.finish();
	}

	final void setButtonsClickable(boolean clickable) {
		// Only clickability changes, not the enabled state, so the buttons keep their usual look
		// while ignoring taps.
		nextButton.setClickable(clickable);
		for (View button : loginButtons) {
			button.setClickable(clickable);
		}
	}
}
