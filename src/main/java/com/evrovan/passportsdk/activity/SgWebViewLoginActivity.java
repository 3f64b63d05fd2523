package com.evrovan.passportsdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.SogouWebLoginManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * <ul>
 * <li>name: 搜狗网页登录的Activity</li>
 * </ul>
 */
@SuppressWarnings("deprecation")
public class SgWebViewLoginActivity extends Activity {

    static final String TAG = SgWebViewLoginActivity.class.getSimpleName();
    WebView webView;
    String loginUrl;
    /**
     * Set when the redirect address is intercepted and the login page reloaded; onPageFinished
     * consumes it once loginUrl finishes, so history is cleared only after that reload and never
     * on the first load.
     */
    boolean pendingClearHistory;
    private FrameLayout contentLayout;
    private Context context;
    private String clientId;
    private String clientSecret;

    /**
     * Codes used in this class: 1 with the JSON body on success, 2 with a cancel message, 3 with
     * the decoding error message; the manager is fetched with getInstance on every call using this
     * activity's context, clientId and clientSecret.
     */
    final void sendResult(int code, String msg){
        SogouWebLoginManager.getInstance(context, clientId, clientSecret).handleResult(code, msg);
    }


    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // loginUrl is compared by exact string, so a finished URL that differs in any
            // character leaves the flag set.
            if (loginUrl.equals(url) && pendingClearHistory) {
                // 重新加载登录页后清除历史，后退时不再回到之前的页面
                webView.clearHistory();
                pendingClearHistory = false;
            }

            if(url.startsWith("http")){
                injectPageScript();
                //检测到手机页面的返回按钮之后的上报
                String js = "$('.backlink').click(function(e){ backBtnClick()})"; // jquery
                // Sent right after injectPageScript starts; when the script is not cached yet it
                // runs later from the background task, so this handler can run before it.
                runJavascript(js);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "[shouldOverrideUrlLoading] url=" + url);
            if (url.toLowerCase().startsWith("loginsuccess://".toLowerCase())) {
                try {
                    //解析返回的结果
                    String body = URLDecoder.decode(url, "utf-8");
                    body = body.substring(body.indexOf("{"));
                    sendResult(1, body);
                } catch (UnsupportedEncodingException e) {
                    sendResult(3, e.getMessage());
                    e.printStackTrace();
                }

                // The activity closes after success and after a decoding failure alike, and
                // returning true keeps the WebView from loading the custom scheme.
                finish();
                return true;
            } else if (url.toLowerCase().startsWith("sgpassportscheme://".toLowerCase())) {
                sendResult(2, "用户取消");
                finish();
                return true;
            } else if ("https://m.evrovan.com/".toLowerCase().equals(url.toLowerCase())) {
                // 跳到回跳地址时重新加载登录页
                webView.loadUrl(loginUrl);
                pendingClearHistory = true;
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private void initData(Bundle bundle) {
        if (bundle != null) {
            clientId = bundle.getString("clientId");
            clientSecret = bundle.getString("clientSecret");
        }
        StringBuilder sb = new StringBuilder(PassportInternalConstant.PASSPORT_URL_WAP_LOGIN_INDEX);
        // For clientId abc this gives the base index URL plus ?client_id=abc&v=5&ru= and the
        // redirect address, the same address shouldOverrideUrlLoading intercepts; the ru value is
        // appended without encoding.
        sb.append("?").append("client_id=").append(clientId).append("&v=5")
                .append("&ru=").append("https://m.evrovan.com/");
        loginUrl = sb.toString();
        Logger.d(TAG, "[initData] login url=" + loginUrl);
        webView.loadUrl(loginUrl);
    }

    private void runJavascript(String js){
        // evaluateJavascript exists only from KITKAT (API 19); older versions run the script by
        // loading a javascript: URL.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:" + js);
        } else {
            webView.evaluateJavascript(js, null);
        }
    }

    private void initViews() {
        int id = ResourceUtil.getLayoutId(this, "passport_activity_sg_web");
        if (id != 0)
            setContentView(id);
         else
            finish();
        contentLayout = findViewById(ResourceUtil.getId(this, "web_content"));
        // The WebView is built on the application context and added to the web_content container,
        // which onDestroy empties before destroying it.
        webView = new WebView(getApplicationContext());
        contentLayout.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        CommonUtil.setWebContentsDebugging();
    }


    /**
     * 缓存起来sogou.js的内容
     */
    private String cachedScript;


    /**
     * The first call reads the script on an AsyncTask worker and runs it in onPostExecute back on
     * the main thread, where WebView calls belong; the read also fills cachedScript, so later
     * pages run it directly. Pages finishing before the first read completes each start their own
     * read, and an empty or failed read runs nothing.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    final void injectPageScript() {
        if (!TextUtils.isEmpty(cachedScript)) {
            runJavascript(cachedScript);
        } else {
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    return readScriptAsset();
                }

                @Override
                protected void onPostExecute(String script) {
                    super.onPostExecute(script);
                    if(!TextUtils.isEmpty(script)){
                        runJavascript(script);
                    }
                }
            }.execute();
        }
    }

    /**
     * Reads the asset in 1 KB chunks until read returns -1, converts with the platform default
     * charset and caches the text; on any failure it returns null and leaves the cache empty, so
     * the next page load tries again.
     */
    final String readScriptAsset(){
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = getAssets().open("sogou.js");
            byte[] buffer = new byte[1024];
            int length;
            outputStream = new ByteArrayOutputStream();
            while ((length = inputStream.read(buffer)) > 0){
                outputStream.write(buffer, 0 , length);
            }
            cachedScript = outputStream.toString();
            return cachedScript;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(inputStream != null){
                    inputStream.close();
                }
                if(outputStream != null){
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only when none is left does it report cancel code
        // 2 and close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            sendResult(2, "用户取消");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "[onCreate] [start sg webview login activity]");
        // Window features must be requested before setContentView, which initViews calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        initViews();
        // After recreation clientId and clientSecret come from onSaveInstanceState, and the login
        // page is loaded again from the start.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            initData(bundle);
        } else {
            initData(savedInstanceState);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container before destroy, which comes last because the
        // WebView must not be used after it.
        webViewClient = null;
        contentLayout.removeAllViews();
        webView.destroyDrawingCache();
        webView.clearFormData();
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.d(TAG, "[onSaveInstanceState] clientId=" + clientId);
        outState.putString("clientId", clientId);
        outState.putString("clientSecret", clientSecret);
    }


}
