/*
 * Hosts a web page in a WebViewSafe with either a native title bar or floating back and more
 * buttons, depending on the URL's _fr query parameter. readIntent normalises the title, URL and
 * JumpType. setupWebView configures the view, starts the load and exposes a JavaScript bridge
 * named local_obj, through which the page can push its title and data. Back navigation goes
 * through handleBack, which walks the web history while online and otherwise closes. The right
 * icon and the more button open a bottom sheet for sharing or opening the URL in a browser;
 * JumpType 1 turns the right icon into a reload button.
 */
package cn.bradalin.tmred.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.ShareUtil;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.WebViewSafe;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class WebActivity extends BaseActivity implements OnClickListener{
	
	final static String TAG = WebActivity.class.getSimpleName();
	
	// title holds the shortened text shown in the bar, while originalTitle keeps the full text for
	// sharing.
	String title, url, originalTitle;
	WebViewSafe webView;
	private ImageView backButton;
	private ImageView moreButton;
	private RelativeLayout rootLayout;
	
	private IWXAPI wxApi;
	private View customView = null;
	// Last string the page pushed through JsBridge.getData.
	String jsData = "";
	// Created on the main thread at the end of setupWebView. JsBridge calls come in on a WebView
	// worker thread and use this handler to get title updates onto the UI thread.
	private Handler handler;
	// 1 shows the social share rows in the share sheet; any other value hides them.
	private int shareFlag;
	private int jumpType;
	// Read from the _fr query parameter when present; otherwise the native bar is used.
	private int frameMode = 1;// 0：网页自带头部，不需要自己添加，1：外边网页没有头部，需要添加原生的头部
	private CustomViewCallback customViewCallback = null;
	// Set in onPause so onResume calls the view's own onResume only after a real pause.
	private boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		readIntent();
		findViews();
		initWxApi();
		setupWebView();
		// Nothing here waits on the outcome: the page is already loading and the callback is
		// empty.
		checkPermission(Manifest.permission.CAMERA, new Runnable() {
			@Override
			public void run() {
			}
		});
	}	
	
	private void readIntent() {
		Intent it = this.getIntent();
		if (it != null) {
			title = it.getStringExtra("title");
			originalTitle = title;
			title = AppStringUtils.truncate(title, 10);
			url = it.getStringExtra("url");
			jumpType= it.getIntExtra("JumpType", -1);
			if(!Utils.isBlank(url)&&!url.startsWith("http")){
				url = "http://"+url;
			}
			Uri uri = Uri.parse(url);		
			// Example: a URL ending in "?_sh=1" sets shareFlag to 1. The contains check is a quick
			// filter; the parsed query parameter decides.
			if(url.contains("_sh") && !Utils.isBlank(uri.getQueryParameter("_sh"))){
				shareFlag = Integer.parseInt(uri.getQueryParameter("_sh"));//1----show
			}
			if(url.contains("_fr") && !Utils.isBlank(uri.getQueryParameter("_fr"))){
				frameMode = Integer.parseInt(uri.getQueryParameter("_fr"));
			}
		}
		
	}

	private void findViews() {
		webView = findViewById(R.id.webview);
		// The WebView's parent is kept so the fullscreen client can swap a video view in and out
		// of it.
		rootLayout = (RelativeLayout) webView.getParent();
		backButton  = findViewById(R.id.iv_back);
		moreButton = findViewById(R.id.iv_more);
	}
	
	private void initWxApi() {
		wxApi = WXAPIFactory.createWXAPI(
				getApplicationContext(), "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	@SuppressLint("ResourceAsColor")
	private void setupWebView() {
		setTitleTv(title);	
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleRightIv(R.drawable.btn_more, this);
		// Mode 0 means the page draws its own header, so the native bar is hidden and the floating
		// buttons take over.
		if (frameMode == 0) {
			setTitleBar(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
		} else {
			setTitleBarWeb(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
		}
		// Hides the floating more button for these URLs; in mode 1 it is already hidden.
		if(url.contains("awaken")){
			moreButton.setVisibility(View.GONE);
		}
		String userAgentStr = webView.getSettings().getUserAgentString();
		// Appends a fixed marker straight onto the default user agent, with no separator.
		webView.getSettings().setUserAgentString(userAgentStr+"teemoandroid");
		LogUtils.info(TAG, "userAgentStr:" + userAgentStr+"teemoandroid");
		PhoneUtils.allowMixedContent(webView);
		
		// Comes after the more icon is set above, so for JumpType 1 the right icon becomes refresh
		// and a close icon is shown.
		if (jumpType == 1) {
			final int resid;
			resid = R.drawable.btn_refreshed;
			setTitleRightIv(resid, this);
			setTitleLeftIvClose(View.VISIBLE);
		}
		LogUtils.debug(TAG, "[setupView] webUrl ===" + url);
		
		//设置监听
		webView.setWebViewClient(new WebActivityClient(this));
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Replaces the transparent colour just set, so the loading drawable shows behind the page
		// until content covers it.
		webView.setBackgroundResource(R.drawable.web_loading);
		webView.loadUrl(url);		
		WebSettings setSettings = webView.getSettings();  
		webView.setDownloadListener(new DownloadStarter());
		setSettings.setUseWideViewPort(true);
		setSettings.setLoadWithOverviewMode(true);
		
		//加入页面缩放控件
		setSettings.setSupportZoom(true);
		setSettings.setBuiltInZoomControls(true);
		setSettings.setDisplayZoomControls(false);
		
		setSettings.setJavaScriptEnabled(true);
		
		setSettings.setSavePassword(false);
		setSettings.setSaveFormData(true);
		setSettings.setAllowFileAccess(true);
		setSettings.setDomStorageEnabled(true);
		setSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
		// The name local_obj is what page scripts, including the back-key script below, use to
		// reach JsBridge.
		webView.addJavascriptInterface(new JsBridge(), "local_obj");
		webView.setWebChromeClient(new WebActivityBaseHolder(this));
		CookieManager.getInstance().setAcceptCookie(true);
		webView.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// back 键交给网页的 js 处理
				if(event.getAction() == KeyEvent.ACTION_DOWN && 
						keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					// handler is assigned further down in this method, which has already returned
					// by the time a key event arrives. Returning false afterwards lets the key
					// still reach onKeyDown, so handleBack also runs.
					handler.post(new Runnable() {
						public void run() {
							webView.loadUrl("javascript:(function(){" 
									 + "var javaFuncinterface = window.local_obj." +
									 		"backHistoryOrPageClose();" + "})()");
							
						} 
					});
				}
				return false;
			}
		});
		// Message 0 redraws the bar from the title field that JsBridge.getTitle has just set.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					setTitleTv(title);			
					break;
				default:
					break;
				}
			}
		};
	}


	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The view's onResume is called only after onPause paused it. resumeTimers runs every
			// time and acts on all WebViews in the process.
			if (paused) {
				if (webView != null) {
					Method noArgs = webView.getClass().getMethod("onResume");
					noArgs.invoke(webView, (Object[]) null);
				}
				paused = false;
			}
			webView.resumeTimers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Steps back in web history only when online and history exists. Otherwise it closes,
	// returning RESULT_OK first for JumpType 2. It always returns true, so the key is consumed.
	final boolean handleBack() {
		if (NetworkUtils.isConnected() && webView.canGoBack()) {
			webView.goBack();
		} else {
			if (jumpType == 2) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
			finish();
		}
		return true;
	}

	@Override
	public void onClick(View view) {	
		switch (view.getId()) {
		case R.id.iv_back:
			handleBack();
			break;
		case R.id.activity_base_title_left_iv:
			handleBack();
			break;
		case R.id.activity_base_title_right_iv:
			// The same icon reloads for JumpType 1, matching the refresh drawable set in
			// setupWebView, and opens the share sheet otherwise.
			if (jumpType == 1) {
				reloadPage();
			} else {
				showShareDialog("H5SHARE",wxApi);
			}
			break;
		case R.id.iv_close:
			finish();
			break;
		case R.id.iv_more:
			showShareDialog("H5SHARE",wxApi);
			break;
		}
	}
	
	// Shows a loading indicator and restores the refresh icon after a fixed 1000 ms, whether or
	// not the page has finished loading.
	private void reloadPage() {

		webView.loadUrl(url);
		setTitleRightLoading();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (jumpType == 1) {
					final int resid;
					resid = R.drawable.btn_refreshed;
					setTitleRightIv(resid, WebActivity.this);
				}
			}
		}, 1000);
	}
	
	// The parameter title shadows the field; callers pass "H5SHARE". The dialog is shown first and
	// its window is then given the custom layout, bottom gravity and full width, so the layout
	// replaces the default alert content.
	public void showShareDialog(final String title,final IWXAPI h5_api) {
		RelativeLayout del_layout, cancel_layout;
		RelativeLayout wxpy_layout,wxhy_layout,sina_layout;
		RelativeLayout browser_layout;
		final AlertDialog reportChoiceDialog = new AlertDialog.Builder(this)
				.create();
		reportChoiceDialog.show();
		Window window = reportChoiceDialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.sharechoicepopup);
		window.setGravity(Gravity.BOTTOM);
		TextView tv = window.findViewById(R.id.title);
		tv.setVisibility(View.GONE);
		wxpy_layout = window.findViewById(R.id.wxpyqlayout);
		wxpy_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.debug(TAG, "发送到微信朋友圈");
				ShareUtil.getInstance().shareH5(WebActivity.this, v, title, h5_api, ShareUtil.WXPYQ,originalTitle);
				reportChoiceDialog.dismiss();
			}
		});
		wxhy_layout = window.findViewById(R.id.wxhylayout);
		wxhy_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.debug(TAG, "分享到微信");
				ShareUtil.getInstance().shareH5(WebActivity.this, v, title, h5_api, ShareUtil.WXHY, originalTitle);
				reportChoiceDialog.dismiss();
			}
		});
		sina_layout = window.findViewById(R.id.sinabloglayout);
		sina_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.debug(TAG, "分享到新浪微博");
				ShareUtil.getInstance().checkWeiboInstalled(WebActivity.this, v, title, ShareUtil.WL);
				reportChoiceDialog.dismiss();
			}
		});
		// Social rows appear only for shareFlag 1; the browser and cancel rows are always offered,
		// and the delete row is always hidden.
		if(shareFlag == 1){
			wxpy_layout.setVisibility(View.VISIBLE);
			wxhy_layout.setVisibility(View.VISIBLE);
			sina_layout.setVisibility(View.VISIBLE);
		}else{
			wxpy_layout.setVisibility(View.GONE);
			wxhy_layout.setVisibility(View.GONE);
			sina_layout.setVisibility(View.GONE);
		}
		browser_layout =  window.findViewById(R.id.browserlayout);
		browser_layout.setVisibility(View.VISIBLE);
		browser_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				openInBrowser();
				reportChoiceDialog.dismiss();		
			}
		});
		cancel_layout = window
				.findViewById(R.id.cancellayout);
		cancel_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reportChoiceDialog.dismiss();
			}
		});
		del_layout = window.findViewById(R.id.dellayout);
		del_layout.setVisibility(View.GONE);
	}
	
	// When offline only a toast is shown. If no app can view the URL, the error is logged rather
	// than thrown.
	final void openInBrowser() {
		try {
			if (NetworkUtils.isConnected()) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else
				Toast.makeText(WebActivity.this, 
						"网络异常", Toast.LENGTH_SHORT).show();
		} catch (ActivityNotFoundException e) {
			LogUtils.error(TAG, e.getMessage(), e);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (webView != null) {
				// pauseTimers pauses JavaScript timers for every WebView in the process. The
				// paused flag tells onResume to undo this.
				webView.pauseTimers();				
				Method noArgs = webView.getClass().getMethod("onPause");
				noArgs.invoke(webView, (Object[]) null);
				paused = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		handleBack();
	}

	// Used for video playback: forces landscape and hides the status bar.
	private void enterFullscreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// Undoes enterFullscreen by returning to portrait and clearing both the fullscreen and
	// no-limits window flags.
	private void exitFullscreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is hidden, destroyed and nulled so later lifecycle calls skip it through their
		// null checks.
		if (webView != null) {
			if(webView.getSettings() != null){
				webView.getSettings().setBuiltInZoomControls(true);
			}
			webView.setVisibility(View.GONE);
			webView.destroy();
			webView = null;
		}
		paused = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Methods called from page JavaScript on a WebView worker thread, so UI work is posted to
	// handler. getTitle keeps the full text and shortens the shown one: a 12-character title
	// becomes its first 10 characters plus "...".
	final class JsBridge {
		@JavascriptInterface 
		public void getTitle(String title) {
			WebActivity.this.title = title;
			originalTitle = WebActivity.this.title;
			if(!Utils.isBlank(WebActivity.this.title)&&WebActivity.this.title.length()>10){
				WebActivity.this.title = WebActivity.this.title.substring(0, 10)+"...";
			}
			handler.sendEmptyMessage(0);			
		}	
		@JavascriptInterface 
		public void getData(String content) {
			LogUtils.debug(TAG, "[InJavaScriptLocalObj]getData----"+content);
			jsData = content;
		}
	}
	
	// Hands any download link to the system as a VIEW intent instead of downloading inside the
	// WebView.
	private class DownloadStarter implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	// Shows page video fullscreen by swapping the WebView in rootLayout for the view the page
	// supplies. customView marks a video as showing, so a second request while one is shown is
	// refused at once through its callback. Hiding restores the WebView, exits fullscreen and then
	// notifies the stored callback.
	public class FullscreenChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view,
				CustomViewCallback callback) {
			LogUtils.debug(TAG, "---------onShowCustomView");
			if (customView != null) {
				callback.onCustomViewHidden();
			} else {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				view.setLayoutParams(lp);
				enterFullscreen();
				rootLayout.removeView(webView);
				rootLayout.addView(view);
				customView = view;
				customViewCallback = callback;
			}
		}

		@Override
		public void onHideCustomView() {
			LogUtils.debug(TAG, "---------onHideCustomView");
			if (customView != null) {
				rootLayout.removeView(customView);
				rootLayout.addView(webView);
				exitFullscreen();
				customView = null;
				customViewCallback.onCustomViewHidden();
			}
		}
		
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			LogUtils.debug(TAG,consoleMessage.message() + "********at********"
					+ consoleMessage.sourceId() + "-----:---------"
					+ consoleMessage.lineNumber());
			if (consoleMessage.message().equals("retimer")) {
			}
			return super.onConsoleMessage(consoleMessage);
		};
		public View getVideoLoadingProgressView() {     
	        LogUtils.debug(TAG, "-------------getVideoLoadingProgressView");
	        return super.getVideoLoadingProgressView();     
	    }  
		public void onGeolocationPermissionsShowPrompt(String origin,     
                GeolocationPermissions.Callback callback) {     
			LogUtils.debug(TAG, "--------------onGeolocationPermissionsShowPrompt");
			super.onGeolocationPermissionsShowPrompt(origin, callback);
	    }  
		
	}
	
}
