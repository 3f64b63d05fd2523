/*
 * Hosts a third-party web login for one ProviderType (QQWAP, WEIBO, RENREN or BAIDU), launched
 * through startActivity, whose extras restoreArguments reads back. initViews picks that provider's
 * base URL and takes the provider manager's static listener, then loads the page.
 * PassportWebViewClient checks every navigation and page start for a URL whose query carries sgid.
 * Such a query becomes JSON, is normalized, is saved to the account store and preferences, and is
 * passed to onSuccess, after which the activity finishes. Back presses, load errors and
 * cancellation report through notifyFail to the same listener.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.passportsdk.AccountSyncManager;
import com.evrovan.passportsdk.BaiduLoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.QQWapLoginManager;
import com.evrovan.passportsdk.RenLoginManager;
import com.evrovan.passportsdk.WeiboLoginManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.passportsdk.util.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <li>name: 第三方登陆的Activity</li>
 * <li>description: 包括QQ登录页面，新浪微博登陆页面</li>
 * </ul>
 */
public class WebViewLoginActivity extends Activity {

    private static final String TAG = WebViewLoginActivity.class.getSimpleName();

    private Context context;
    // 文字标题
    private TextView titleView;
    // webView
    private WebView webView;
    // 登录加载框
    private ProgressBar progressBar;
    // 对应登录方式的回调
    private IResponseUIListener loginListener;

    // 类型
    private ProviderType providerType;
    // 客户端id
    private String clientId;
    //是否是第三方登录请求
    private String thirdInfo;

    private String thirdAppId;

    /**
     * Does nothing when no listener is set, which includes the time after a success, because
     * handleLoginSuccess clears loginListener.
     */
    private void notifyFail(int errCode, String msg) {
        if (loginListener != null) {
            Logger.i(TAG, "[onFail] errCode=" + errCode + ",errMsg=" + msg + ",type=" + providerType.toString());
            loginListener.onFail(errCode, msg);
        }
    }

    /**
     * Keys must match startActivity and onSaveInstanceState, including the casing of thirdAppid; a
     * null bundle leaves every field null.
     */
    private void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            providerType = (ProviderType) bundle.getSerializable("type");
            clientId = bundle.getString("clientId");
            thirdInfo = bundle.getString("thirdInfo");
            thirdAppId = bundle.getString("thirdAppid");
        }
    }

    private void initViews() {
        context = this;
        titleView = findViewById(ResourceUtil.getId(this, "passport_activity_base_title_tv"));
        webView = findViewById(ResourceUtil.getId(this, "login_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setTextSize(TextSize.NORMAL);
        CommonUtil.setWebContentsDebugging();
        progressBar = findViewById(ResourceUtil.getId(this, "passport_view_loading"));
        PassportWebViewClient webViewClient = new PassportWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setSavePassword(false);
        // removeJavascriptInterface exists from HONEYCOMB (API 11); removing these names keeps
        // page scripts from reaching any objects registered under them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        String url = "";
        // If providerType matches none of the four, url stays empty and loginListener stays null,
        // so neither success nor failure is ever reported.
        if (providerType == ProviderType.QQWAP) {
            if (TextUtils.isEmpty(titleView.getText()))
                titleView.setText("腾讯QQ");
            url = PassportInternalConstant.PASSPORT_URL_WAP_QQ;
            loginListener = QQWapLoginManager.listener;
        } else if (providerType == ProviderType.WEIBO) {
            if (TextUtils.isEmpty(titleView.getText()))
                titleView.setText("新浪微博");
            url = PassportInternalConstant.PASSPORT_URL_WAP_WEIBO;
            loginListener = WeiboLoginManager.mListener;
        } else if (providerType == ProviderType.RENREN) {
            if (TextUtils.isEmpty(titleView.getText()))
                titleView.setText("人人");
            url = PassportInternalConstant.PASSPORT_URL_WAP_REN;
            loginListener = RenLoginManager.listener;
        } else if (providerType == ProviderType.BAIDU) {
            if (TextUtils.isEmpty(titleView.getText()))
                titleView.setText("百度");
            url = PassportInternalConstant.PASSPORT_URL_WAP_BAIDU;
            loginListener = BaiduLoginManager.listener;
        }
        // clientId is appended with no separator right after the base URL, then thirdInfo ("1" or
        // "0"), e.g. base + abc&thirdInfo=1&third_appid=x; third_appid is added only when
        // thirdAppId is non-empty.
        url = url + clientId + "&thirdInfo=" + thirdInfo;
        if(!TextUtils.isEmpty(thirdAppId)){
            url = url + "&third_appid=" + thirdAppId;
        }
        webView.loadUrl(url);
    }

    public static void startActivity(Activity activity, String clientId,
            ProviderType type,boolean thirdInfo,String thirdAppId) {
        Intent intent = new Intent(activity, WebViewLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        bundle.putString("clientId", clientId);
        // The boolean travels as the string "1" or "0", which goes straight into the login URL;
        // results come back only through the provider listener, not an activity result.
        bundle.putString("thirdInfo", thirdInfo ? "1" : "0");
        bundle.putString("thirdAppid", thirdAppId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        // The decor view is emptied first, taking the WebView and title off screen before the
        // normal finish.
        super.finish();
    }

    // 点击返回
    public void onBack(View v) {
        // QQWAP cancels and closes at once; other providers first step back through WebView
        // history, the same rule as onKeyDown.
        if (providerType == ProviderType.QQWAP) {
            // QQ登录不后退，直接关闭。
            notifyFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                notifyFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing layout (id 0) or an inflation error finishes the activity.
            int id = ResourceUtil.getLayoutId(this, "passport_web_view");
            if (id != 0)
                setContentView(id);
            else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // Arguments come from the intent on first start and from onSaveInstanceState after
        // recreation; initViews must run after this because it reads providerType, clientId,
        // thirdInfo and thirdAppId.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            restoreArguments(bundle);
        } else {
            restoreArguments(savedInstanceState);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    // 点击返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after goBack consumes the key; in the branches that call finish the event
        // still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (providerType == ProviderType.QQWAP) {
                // QQ登录不后退，直接关闭。
                notifyFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    notifyFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onRefresh(View v) {
        // Clears the cache, including disk files, and the history, then reloads the current page.
        webView.clearCache(true);
        webView.clearHistory();
        webView.reload();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.d(TAG, "[onSaveInstanceState] clientId=" + clientId);
        outState.putSerializable("type", providerType);
        outState.putString("clientId", clientId);
        outState.putString("thirdInfo", thirdInfo);
        outState.putString("thirdAppid", thirdAppId);
    }

    private class PassportWebViewClient extends WebViewClient {

        /**
         * Normalizes the callback JSON in place, then saves the account, stores sgid and the full
         * JSON in preferences, and calls onSuccess once. A JSONException at any step skips every
         * later step, onSuccess included.
         */
        private void handleLoginSuccess(JSONObject json) {
            try {
                if (providerType == ProviderType.BAIDU) {
                    // 百度的gender取值需要转换
                    if (json.has("gender")) {
                        // For BAIDU the value is flipped: "1" becomes "0" and any other value
                        // becomes "1".
                        String gender = json.getString("gender").equals("1") ? "0" : "1";
                        json.put("gender", gender);
                    }
                }

                if (json.has("userid")) {
                    // qq的userid中有属于qq自己的部分,所以要拿出来
                    String userid = json.getString("userid");
                    // For a userid such as abc@qq the part before "@qq", abc, is stored as the
                    // third-party open id; a userid without "@qq" stores nothing, and the userid
                    // field itself stays unchanged.
                    int p = userid.indexOf("@qq");
                    if (p != -1) {
                        String openid = userid.substring(0, p);
                        PreferenceUtil.setThirdPartOpenId(context, openid);
                    }
                }

                // avatarLarge, avatarMiddle and avatarSmall are renamed to large_avatar,
                // mid_avatar and tiny_avatar, keeping their values.
                if(json.has("avatarLarge")){
                    json.put("large_avatar", json.getString("avatarLarge"));
                    json.remove("avatarLarge");
                }

                if(json.has("avatarMiddle")){
                    json.put("mid_avatar", json.getString("avatarMiddle"));
                    json.remove("avatarMiddle");
                }

                if(json.has("avatarSmall")){
                    json.put("tiny_avatar", json.getString("avatarSmall"));
                    json.remove("avatarSmall");
                }

                // Saved after the renames, so the account store receives the normalized keys.
                AccountSyncManager.getInstance(context).saveAccount(json, false);

                if (json.has("sgid")) {
                    String sgid = json.getString("sgid");
                    PreferenceUtil.setSgid(context, sgid);
                }

                PreferenceUtil.setUserinfo(context, json.toString());

                if (loginListener != null) {
                    Logger.i(TAG, "[dealInfo] [login success] result=" + json + ",type="
                            + providerType.toString());
                    loginListener.onSuccess(json);
                    // Clearing the listener makes tryHandleLoginUrl and notifyFail do nothing
                    // afterwards, so a URL seen by both shouldOverrideUrlLoading and onPageStarted
                    // reports success only once.
                    loginListener = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Splits on & then =, URL-decoding each key and value with the platform default charset.
         * Pairs that do not split into exactly two parts are skipped: a=1&b&c=x=y&d= gives
         * {"a":"1"}, because a trailing empty value is dropped by split. A repeated key keeps its
         * last value, and a JSONException stops the remaining pairs.
         */
        private JSONObject parseQuery(String query) {
            JSONObject jsonObject = new JSONObject();
            String[] querys = query.split("&");

            if (querys != null) {

                try {

                    for (int i = 0; i < querys.length; i++) {
                        String[] keyVal = querys[i].split("=");

                        if (keyVal.length == 2) {
                            jsonObject.put(URLDecoder.decode(keyVal[0]), URLDecoder.decode(keyVal[1]));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        }

        /**
         * Returns true only when a listener is still set and the text after the first ? parses to
         * JSON with an sgid key, in which case handleLoginSuccess has already run. The limit of 2
         * keeps later ? characters in the query, so x?sgid=1?y gives sgid "1?y", and a URL without
         * ? returns false.
         */
        public boolean tryHandleLoginUrl(String url) {
            boolean handled = false;
            if (loginListener != null) {
                // 拦截登录成功的回调地址
                JSONObject json = null;
                try {
                    String[] querys = url.split("\\?", 2);
                    if (querys != null && querys.length == 2) {
                        // querys[1]就是?后面的参数列表
                        json = parseQuery(querys[1]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return handled;
                }

                if (json != null && json.has("sgid")) {
                    handleLoginSuccess(json);
                    handled = true;
                }
            }

            return handled;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loading bar when any page finishes; this class only ever hides it.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A login callback reaching page start closes the activity; the cleared listener stops
            // a second match from reporting again.
            if (tryHandleLoginUrl(url)) {
                finish();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Passes the WebView's error code and description to the listener unchanged; the
            // listener is kept, so later errors or a success can still be reported.
            notifyFail(errorCode, description);
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // doNOT
            // under-estimate
            // the
            // security
            // issue
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "[shouldOverrideUrlLoading] url=" + url);
            // Returns true only for a handled login callback, which also closes the activity;
            // every other URL returns false so the WebView loads it itself.
            boolean overrideUrl = true;
            if (tryHandleLoginUrl(url)) {
                finish();
            } else {
                overrideUrl = false;
            }
            return overrideUrl;
        }

    }
}
