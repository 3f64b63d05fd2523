/*
 * Hosts the web-based password recovery page in a WebView and closes once the page reaches the
 * configured return URL. Client id and secret come from the launching intent, the shared
 * LoginManagerFactory.userEntity, or saved state on recreation. setupWebView builds the page URL
 * from them and from the user entity's skin, return URL and flags. The WebViewClient watches
 * navigation: reaching the return URL either finishes the activity or clears history so Back
 * leaves the screen. Every finish runs FindPasswordManager's callback for the same client id and
 * secret before closing.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evrovan.passportsdk.FindPasswordManager;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.prefs.PassportPrefs;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.NetworkUtil;
import com.evrovan.passportsdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{
	static final String TAG = FindPasswordActivity.class.getSimpleName();

	WebView webView;

	String returnUrl;
	private String clientId;
	private String clientSecret;

	/**
	 * Set when the return URL is loaded without the destroy flag; the next history update clears
	 * the WebView history and resets it.
	 */
	boolean clearHistoryPending;
	/**
	 * Copied from the user entity's find-password destroy flag; stays false when there is no user
	 * entity.
	 */
	boolean destroyOnReturn;

	public static void start(Activity activity, String clientId, String clientSecret) {
		Intent intent = new Intent();
		intent.setClass(activity, FindPasswordActivity.class);

		// Extras are added only when both values are non-empty; otherwise the intent carries none
		// and readArguments falls back to the user entity.
		if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
			intent.putExtra("clientId", clientId);
			intent.putExtra("clientSecret", clientSecret);
		}
		activity.startActivity(intent);
	}

	/**
	 * Adds a slash to the part before the first '?' and rejoins the parts, so "host/path?k=v"
	 * becomes "host/path/?k=v" and "host/path/" stays as is. split drops trailing empty parts, so
	 * "host/path?" becomes "host/path/".
	 */
	private String normalizeUrl(String inputUrl) {
		String[] parts = inputUrl.split("\\?");
		if (!parts[0].endsWith("/")) {
			parts[0] = parts[0] + "/";
		}
		return TextUtils.join("?", parts);
	}

	private void readArguments() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Intent extras win whenever present, even if they lack the ids; the user entity is
			// used only when the intent has no extras at all.
			if (bundle != null) {
				clientId = bundle.getString("clientId");
				clientSecret = bundle.getString("clientSecret");
			} else if (LoginManagerFactory.userEntity != null) {
				clientId = LoginManagerFactory.userEntity.getClientId();
				clientSecret = LoginManagerFactory.userEntity.getClientSecret();
			}
		}
	}

	private void setupWebView() {
		StringBuilder sb = new StringBuilder(PassportPrefs.getInstance(this).getFindPasswordUrl());
		sb.append("?v=5&display=native");
		// The client id is appended unencoded; only the return URL passes through Uri.encode.
		sb.append("&client_id=").append(clientId);
		// Without a user entity the return URL defaults to the m.evrovan.com home page, and the
		// activity is never finished when that URL is reached.
		if (LoginManagerFactory.userEntity == null) {
			this.returnUrl = "https://m.evrovan.com/";
			sb.append("&ru=https://m.evrovan.com/");
		} else {
			if (!TextUtils.isEmpty(LoginManagerFactory.userEntity.getWebViewSkin())) {
				sb.append("&skin=").append(LoginManagerFactory.userEntity.getWebViewSkin());
			}
			if (LoginManagerFactory.userEntity.getFindPasswordReturnUrl() != null) {
				// The normalized form is kept for the exact match in shouldOverrideUrlLoading,
				// while onPageStarted compares against the raw value.
				this.returnUrl = normalizeUrl(LoginManagerFactory.userEntity.getFindPasswordReturnUrl());
				sb.append("&ru=").append(Uri.encode(returnUrl));
			}
			destroyOnReturn = LoginManagerFactory.userEntity.isFindPasswordDestroyFlag();
		}

		webView = findViewById(ResourceUtil.getId(this, "passport_activity_findpsw_page_webview_wv"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		CommonUtil.setWebContentsDebugging();
		// These named JavaScript interfaces are removed only on Honeycomb and later, where
		// removeJavascriptInterface exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.removeJavascriptInterface("searchBoxJavaBridge");
			webView.removeJavascriptInterface("accessibilityTraversal");
			webView.removeJavascriptInterface("accessibility");
		}

		webView.loadUrl(sb.toString());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.d(TAG, "[shouldOverrideUrlLoading] url=" + url);
				// Only an exact match with the normalized return URL counts; the default super
				// result is still returned, so loading goes on.
				if (!TextUtils.isEmpty(returnUrl) && url.equals(returnUrl)) {
					if (destroyOnReturn) {
						finish();
					} else {
						clearHistoryPending = true;
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				if (clearHistoryPending) {
					// Runs after the return page's history entry is recorded, so Back from that
					// page finds no earlier page and finishes the activity.
					webView.clearHistory();
					clearHistoryPending = false;
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				if (!NetworkUtil.isNetworkAvailable(FindPasswordActivity.this)) {
					Toast.makeText(
							FindPasswordActivity.this,
							ResourceUtil.getStringId(FindPasswordActivity.this, "passport_string_content_net_no_conn"),
							Toast.LENGTH_LONG
					).show();
					view.stopLoading();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 500 ms after any page other than a findpwd/customer one finishes, the soft
				// keyboard is toggled with SHOW_FORCED from a Timer thread.
				if (!url.contains("findpwd/customer")) {
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						}
					}, 500);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				if (LoginManagerFactory.userEntity != null) {

					// With the destroy flag, any URL that starts with the raw return URL,
					// including ones with extra path or query, closes the activity when it starts
					// loading.
					if (LoginManagerFactory.userEntity.isFindPasswordDestroyFlag()) {
						String rawReturnUrl = LoginManagerFactory.userEntity.getFindPasswordReturnUrl();
						if (url != null && rawReturnUrl != null && url.startsWith(rawReturnUrl)) {
							finish();
						}
					}
				}

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load; no page is shown past a certificate error.
				handler.cancel();
			}
		});
		FindPasswordActivity.super.setLeftImage(ResourceUtil
				.getDrawableId(FindPasswordActivity.this, "passport_btn_back"), this);
		FindPasswordActivity.super.setTitleText(getString(ResourceUtil.getStringId(FindPasswordActivity.this, "passport_string_title_findpassword")));
	}

	private void resumeWebTimers() {
		UserEntity userEntity = LoginManagerFactory.userEntity;
		// WebView.pauseTimers and resumeTimers act on every WebView in the process; both run only
		// when a WebView exists and the user entity's flag asks for them.
		if (webView != null && userEntity != null && userEntity.isFindPasswordPauseTimers()) {
			webView.resumeTimers();
		}
	}

	private void pauseWebTimers() {
		UserEntity userEntity = LoginManagerFactory.userEntity;
		if (webView != null && userEntity != null && userEntity.isFindPasswordPauseTimers()) {
			webView.pauseTimers();
		}
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
	}

	@Override
	public void finish() {
		// Every route out, whether Back, the title button or the return URL, passes here, so the
		// callback runs before the window's views are removed.
		FindPasswordManager.getInstance(clientId, clientSecret).doCallBack();
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back walks the web history first; once the return URL has cleared it, Back closes the
		// screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceUtil.getId(this, "passport_activity_base_title_left_iv")) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		try {
			int loginWidgetId = ResourceUtil.getLayoutId(this, "passport_activity_findpsw");
			if (loginWidgetId != 0) {
				setContentView(loginWidgetId);
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		// A fresh start reads the intent or user entity; a recreated one takes the ids stored by
		// onSaveInstanceState.
		if (bundle == null) {
			readArguments();
		} else {
			clientId = bundle.getString("clientId");
			clientSecret = bundle.getString("clientSecret");
		}

		// Runs on recreation too, so the page loads again from its start URL.
		setupWebView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseWebTimers();
		hideKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeWebTimers();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.d(TAG, "[onSaveInstanceState] clientId=" + clientId);
		outState.putString("clientId", clientId);
		outState.putString("clientSecret", clientSecret);
	}
}
