/*
 * Hosts a web page whose title and address come from the intent extras. The page runs with
 * JavaScript, zoom, DOM storage and cookies enabled. The web client, chrome client and key
 * listener are each handed this activity. Tapping the title-bar back arrow goes through
 * finishWithCode, which returns the code field in a result intent. Resume and pause report
 * entering and leaving under "question".
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.views.WebViewSafe;

public class QQWebLoginActivity extends BaseActivity implements View.OnClickListener {
	
	private String title;
	
	private String url;
	
	private WebViewSafe webView;
	
	/**
	 * Package-private, so other classes in this package can read or set it. Whatever it holds when
	 * finishWithCode runs is sent back under "code", and that is null if nothing assigned it.
	 */
	String code;
	
	public boolean loaded = false;
	
	@Override
	@JavascriptInterface
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLeftIv(R.drawable.btn_left, this);
		Intent intent = getIntent();
		// Without an intent, title and url stay null, and those nulls reach setTitleTv and
		// loadUrl.
		if (intent != null ) {
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
		}
		webView = new WebViewSafe(this);
		setContentView(webView);
		setTitleTv(title);
		webView.loadUrl(url);
		webView.setWebViewClient(new QQLoginWebViewClient(this));
		PhoneUtils.allowMixedContent(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new QQLoginChromeClient(this));
		// Cookies are accepted app-wide through the shared CookieManager, so the page can keep its
		// session cookies across requests.
		CookieManager.getInstance().setAcceptCookie(true);
		webView.setOnKeyListener(new QQLoginBackKeyListener(this));
	}
	
	// Returns the login code to the caller and closes the page
	final boolean finishWithCode() {
		// This intent only carries the extra back through setResult, so the QQBindActivity
		// component named here does not start anything.
		Intent intent = new Intent(this, QQBindActivity.class);
		intent.putExtra("code", code);
		// The caller treats every return from here as success.
		setResult(RESULT_OK, intent);
		this.finish();
		return true;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		ReportUtils.reportIn("question");
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			finishWithCode();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ReportUtils.reportOut("question");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
