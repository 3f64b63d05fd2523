/*
 * A login screen that takes an account and password, offers QQ, Weibo and WeChat login buttons,
 * and shows the agreement and privacy pages in an embedded WebView. onCreate records the static
 * instance and reads clientId and clientSecret from LoginManagerFactory.userEntity. It then binds
 * views, wires listeners, prefills the account and builds the link text, in that order, because
 * the later steps use the bound views and clientId. onClick routes each tap by view id to a
 * LoginResultDispatcher built from the application context and both credentials. webShowing
 * records whether the WebView covers the form, so the title-left and back buttons either close the
 * page or cancel login.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.LoginResultDispatcher;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.util.ViewUtil;
import com.evrovan.passportsdk.view.PassportDialogCheckCode;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Assigned in onCreate and cleared only by closeInstance, so getInstance returns null before
	 * creation and after a close.
	 */
	private static LoginActivity instance = null;
	
	private PassportTextViewWithClean accountEdit;
    private PassportTextViewWithClean passwordEdit;
    private Button loginButton;
    

    private TextView forgetButton;
    private TextView weiboButton;
    private TextView wechatButton;
    private TextView qqButton;
    private TextView policyText;
    private WebView webView;

    /**
     * 0 while the form is shown, 1 while the WebView shows a page; loadWebPage sets it,
     * hideWebPage resets it, and the title-left branch of onClick reads it.
     */
    private int webShowing;

    /**
     * Copied from userEntity in onCreate and left null when there is none; both go into every
     * dispatcher call, and clientId is appended to both agreement URLs.
     */
    String clientId;
    String clientSecret;

    /**
     * A link span that opens its URL in this screen's WebView and sets the title from the string
     * resource named by titleResName.
     */
    private class ClickableLinkSpan extends ClickableSpan {
        String url;
        private String titleResName;

        public ClickableLinkSpan(String url, String titleResName) {
            this.url = url;
            this.titleResName = titleResName;
        }

        @Override
        public void onClick(View widget) {
            loadWebPage(url, titleResName);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the underline is removed; the link colour comes from the separate
            // ForegroundColorSpan over the same range.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Starts the screen with no extras; the screen reads its data from
     * LoginManagerFactory.userEntity instead.
     */
    public static void start(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}

    private void loadWebPage(String url, String titleResName) {
        // The flag is set first so that a back press closes the page rather than cancelling login;
        // the register action on the title is hidden while a page is shown.
        webShowing = 1;
        setTitleText(getString(ResourceUtil.getStringId(this, titleResName)));
        getTitleRightView().setVisibility(View.GONE);
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes the activity and drops the static reference; a second call does nothing.
     */
    public static void closeInstance() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    public static LoginActivity getInstance() {
        return instance;
    }

    private void bindViews() {
        // View ids are looked up by name at runtime through ResourceUtil, so the layout must
        // define these exact names.
        accountEdit = super
                .findViewById(ResourceUtil.getId(this, "passport_activity_login_account_et"));
        passwordEdit = super
                .findViewById(ResourceUtil.getId(this, "passport_activity_login_psw_et"));
        loginButton = super.findViewById(ResourceUtil.getId(this, "passport_activity_login_login_btn"));
        forgetButton = super.findViewById(ResourceUtil.getId(this, "passport_activity_login_forget_btn"));
        weiboButton = super.findViewById(ResourceUtil.getId(this, "passport_activity_login_weibo_btn"));
        wechatButton = super.findViewById(ResourceUtil.getId(this, "passport_activity_login_wechat_btn"));
        qqButton = super.findViewById(ResourceUtil.getId(this, "passport_activity_login_qq_btn"));
        policyText = findViewById(ResourceUtil.getId(this, "passport_activity_login_policy"));
        webView = findViewById(ResourceUtil.getId(this, "passport_activity_webview"));
    }

    private void initListeners() {

        loginButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        // The button starts disabled; each watcher below is given both input fields and this
        // button as targets.
        loginButton.setEnabled(false);

        initTitle();
        // Taps on the back icon arrive in onClick under the base title-left id.
        super.setTitleLeftIcon(ResourceUtil.getDrawableId(this, "passport_btn_back"),  this);

        accountEdit.addTextChangedListener(ViewUtil.getNewEditTextListener(accountEdit.getEditText(),
                new EditText[] {accountEdit.getEditText(), passwordEdit.getEditText()},
                new TextView[] { loginButton }, 0));
        passwordEdit.addTextChangedListener(ViewUtil.getNewEditTextListener(passwordEdit.getEditText(),
                new EditText[] {accountEdit.getEditText(), passwordEdit.getEditText()},
                new TextView[] { loginButton }, 16));
    }

    private void initTitle() {
        super.setTitleText(getString(ResourceUtil.getStringId(this, "passport_string_title_login")));
        // Made visible here because loadWebPage hides it; hideWebPage calls this method to restore
        // the title and right action.
        getTitleRightView().setVisibility(View.VISIBLE);
        super.setTitleRight(getString(ResourceUtil.getStringId(this, "passport_string_titleright_login")),
                ResourceUtil.getDrawableId(this, "passport_activity_login_btn_regist"),  this);
    }

    private void fillAccount() {
        // The account is prefilled only when a stored account exists and is non-empty.
        if (LoginManagerFactory.userEntity != null && !TextUtils.isEmpty(LoginManagerFactory.userEntity.getUserAccount())) {
            accountEdit.setEditString(LoginManagerFactory.userEntity.getUserAccount());
        }
    }

    private void initAgreementText() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView.
                return false;
            }
        });
        String loginAgreeText = getString(ResourceUtil.getStringId(this, "passport_string_login_agree"));
        String agreementText = getString(ResourceUtil.getStringId(this, "passport_string_regist_agreement"));
        String privatePolicyText = getString(ResourceUtil.getStringId(this, "passport_string_regist_private_policy"));

        // The shown text is the lead-in, the agreement name and the policy name joined together,
        // and the spans use offsets into it. Example: with lengths 5, 4 and 6, the colour covers
        // 5–15, the agreement link 5–9 and the policy link 9–15.
        StringBuilder agreementDesc = new StringBuilder(loginAgreeText).append(agreementText).append(privatePolicyText);
        SpannableString ss = new SpannableString(agreementDesc.toString());

        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6EA7E7")), loginAgreeText.length(),
                ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ClickableLinkSpan("https://account.passport.example/static/agreement.html?" + "client_id=" + clientId, "passport_string_title_regist_page3"),
                loginAgreeText.length(), loginAgreeText.length() + agreementText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableLinkSpan privateLinkSpan = new ClickableLinkSpan("http://corp.passport.example/private.html?" + "client_id="
                + clientId, "passport_string_title_private_policy");

        // indexOf gives the policy name's first position in the joined text, which is 9 in the
        // example above.
        int i = agreementDesc.indexOf(privatePolicyText);
        ss.setSpan(privateLinkSpan, agreementDesc.indexOf(privatePolicyText), i + privatePolicyText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for ClickableSpan taps to fire; the transparent highlight
        // removes the tint that is drawn on a tapped link.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        policyText.setText(ss);
    }

    private void hideKeyboard() {
        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The account field's window token identifies this window, so the keyboard is hidden
        // whichever field has focus.
        methodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
    }

    private void hideWebPage() {
        // Loading about:blank clears the current page before the view is hidden, and initTitle
        // then restores the login title.
        webView.loadUrl("about:blank");
        webView.setVisibility(View.GONE);
        webShowing = 0;
        initTitle();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so getInstance works for callers reached while the screen is
		// being set up.
		instance = this;
		super.setContentView(ResourceUtil.getLayoutId(this, "passport_activity_login"));
        // Without userEntity, both credentials stay null for the dispatcher calls and the URLs.
        if (LoginManagerFactory.userEntity != null) {
            clientId = LoginManagerFactory.userEntity.getClientId();
            clientSecret = LoginManagerFactory.userEntity.getClientSecret();
        }
        webShowing = 0;
        bindViews();
        initListeners();
        fillAccount();
        initAgreementText();
	}
	
	@Override
	public void onClick(View v) {
		// forget
        if (v.getId() == ResourceUtil.getId(this, "passport_activity_login_forget_btn")) {
            LoginResultDispatcher.getInstance(this.getApplicationContext(), clientId, clientSecret).startFindPassword(this);
		}
		// sogou login
        else if (v.getId() == ResourceUtil.getId(this, "passport_activity_login_login_btn")) {
            // A request is sent only if the account passes the format check; otherwise an error
            // message is shown and nothing is sent.
            if (CommonUtil.checkAccountFormat(accountEdit.getEditString())) {
                showLoading();
                LoginResultDispatcher.getInstance(this.getApplicationContext(), clientId, clientSecret).login(
                        accountEdit.getEditString(), passwordEdit.getEditString());
            } else {
                int errStrId = ResourceUtil.getStringId(this, "passport_string_account_not_correct");
                LoginActivity.getInstance().showMessage(getString(errStrId));
            }
		}
		// qq login
        else if (v.getId() == ResourceUtil.getId(this, "passport_activity_login_qq_btn")) {
            LoginResultDispatcher.getInstance(this.getApplicationContext(), clientId, clientSecret).loginByProvider(LoginManagerFactory.ProviderType.QQ);
		}
		// weibo login
        else if (v.getId() == ResourceUtil.getId(this, "passport_activity_login_weibo_btn")) {
            LoginResultDispatcher.getInstance(this.getApplicationContext(), clientId, clientSecret).loginByProvider(LoginManagerFactory.ProviderType.WEIBO);
		}
		// wechat login
        else if (v.getId() == ResourceUtil.getId(this, "passport_activity_login_wechat_btn")) {
            LoginResultDispatcher.getInstance(this.getApplicationContext(), clientId, clientSecret).loginByProvider(LoginManagerFactory.ProviderType.WECHAT);
		}
		// left title button
        else if (v.getId() == ResourceUtil.getId(this, "passport_activity_base_title_left_iv")) {
            // On the form, the button cancels the flow: it reports ERR_CODE_LOGIN_CANCEL to the
            // dispatcher, sets RESULT_CANCELED, hides the keyboard and finishes through
            // closeInstance. With a page shown, it only closes the page.
            if (webShowing == 0) {
                LoginResultDispatcher.getInstance(this.getApplicationContext(), clientId, clientSecret).handleLoginFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "login cancel");
                setResult(RESULT_CANCELED);
                hideKeyboard();
                closeInstance();
            } else {
                hideWebPage();
            }
		}
		// right title button
        else if (v.getId() == ResourceUtil.getId(this, "passport_activity_base_title_right_tv")) {
            LoginResultDispatcher.getInstance(this.getApplicationContext(), clientId, clientSecret).startRegister();
		}

	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 5000 are handled, by passing them to LoginManagerFactory.
        // A failure does nothing and leaves the screen open; a success is reported to the
        // dispatcher and closes the screen.
        if (requestCode == 5000) {
            LoginManagerFactory.onActivityResultData(requestCode, resultCode, data, new IResponseUIListener() {
                @Override
                public void onFail(int retcode, String info) {

                }

                @Override
                public void onSuccess(JSONObject result) {
                    LoginResultDispatcher.getInstance(getApplicationContext(), clientId, clientSecret).handleLoginSuccess(
                            LoginManagerFactory.ProviderType.SOGOU, result);
                    closeInstance();
                }
            });
        }
	}
	
	/**
	 * The dialog receives the current account and password text, both credentials and the
	 * check-code URL, and it reports to the caller's listener.
	 */
	public void showCheckCodeDialog(String checkCodeUrl, final IResponseUIListener listener) {
        PassportDialogCheckCode checkCodeDialog = new PassportDialogCheckCode(this, clientId, clientSecret,
                accountEdit.getEditString(), passwordEdit.getEditString(), checkCodeUrl, listener);
        checkCodeDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The null check covers a destroy that happens before bindViews has run.
        if (webView != null) {
            webView.destroyDrawingCache();
            webView.clearFormData();
            webView.destroy();
        }
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

	@Override
	public void onBackPressed() {
		hideKeyboard();
        // The back key reuses the title-left click, so it either closes the web page or cancels
        // login.
        super.getTitleLeftView().performClick();
	}
}
