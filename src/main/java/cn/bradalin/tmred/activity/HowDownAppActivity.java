/*
 * Shows a web page from the intent's "url" in a WebViewSafe and connects it to native payment and
 * navigation. Page scripts report the current address and the title through the "local_obj"
 * bridge, and handleBack reads that address to pick between going back in history, reloading the
 * first address, or leaving. wxPay and alipayPay parse a URL-encoded payment request, keep its
 * callBackUrl, and start the WeChat or Alipay flow. The Alipay status lands in
 * AppConfig.defaultValue. When the activity resumes after paying, onResume loads callBackUrl with
 * that status as "ec" and clears it; otherwise it reloads the page unless source is "password".
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.AlixResult;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.WebViewSafe;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

public class HowDownAppActivity extends BaseActivity implements
        View.OnClickListener {

    private PreferenceStore prefs;

    /**
     * Set only when the intent title is the service-validity title; exitPage writes the same
     * preference keys with it.
     */
    private String itemId;
    static final String TAG = HowDownAppActivity.class.getSimpleName();
    String title;
    String url;
    String callBackUrl;

    /**
     * Kept as the first address so handleBack can reload it when the page reports the mall home
     * address.
     */
    private String originalUrl;

    private Handler handler;
    private String source;

    WebViewSafe webView;
    private IWXAPI wxApi;
    public boolean isReady = false;

    /**
     * Holds the last value the page passed to showSource. It starts empty, which is not null and
     * matches neither special address, so back first tries the WebView history.
     */
    String currentUrl = "";
    boolean isPaying = false;
    boolean needReload = false;

    @JavascriptInterface
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleLeftIv(R.drawable.btn_left, this);
        prefs = PreferenceStore.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            source = intent.getStringExtra("source");
            originalUrl = url;
        }

        // For this title, the service entry for the intent's "id" is reset to Integer.MIN_VALUE
        // and flagged, and the offline flag is set. exitPage repeats the same writes when leaving.
        if ("手表服务有效期".equals(title)) {
            itemId = intent.getStringExtra("id");
            prefs.setServiceValue(itemId, Integer.MIN_VALUE);
            prefs.setServiceFlag(itemId, true);
            prefs.setOfflineFlag(true);
        }

        // The WebView is built in code and becomes the whole content view before the title text is
        // applied.
        webView = new WebViewSafe(this);
        setContentView(webView);
        setTitleTv(title);

        initWeChat();

        String userAgent = webView.getSettings().getUserAgentString();
        // Keeps the default user agent and appends "teemoandroid" directly, with no separator.
        webView.getSettings().setUserAgentString(userAgent + "teemoandroid");

        PhoneUtils.allowMixedContent(webView);
        webView.setWebViewClient(new HowDownWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        // Downloads are not saved by the WebView; DownloadHandler passes them to the system.
        webView.setDownloadListener(new DownloadHandler());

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
        // Page scripts reach JsBridge as the global object local_obj, for example
        // local_obj.getTitle(...).
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        webView.setWebChromeClient(new HowDownWebChromeClient(this));

        // Only the "password" source loads here. Every other source, including null, is loaded by
        // onResume, which runs right after onCreate, so each page loads once at start.
        if (source != null && source.equals("password")) {
            webView.loadUrl(url);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        webView.setOnKeyListener(new HowDownKeyListener(this));
        // getTitle sends empty message 0 to this handler from the bridge thread, so title changes
        // are applied through it.
        handler = new HowDownHandler(this);
    }

    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(HowDownAppActivity.this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Branches on the API level reported by the installed WeChat. At or above the constant, the
     * parsed fields fill a PayReq, which is sent. A level of 0 means WeChat is not installed, and
     * any other lower value means it is too old. In both failure cases the starting url is
     * reloaded and a toast is shown. A parse failure is only printed, and nothing is sent.
     */
    final void wxPay(String response) {
        // lowest WeChat API level that supports payment
        if(wxApi.getWXAppSupportAPI() >= 570425345){
            try {
                Map<String, String> map = parseParams(response);
                PayReq req = new PayReq();
                req.appId = map.get("appid");
                req.partnerId = map.get("partnerid");
                req.prepayId = map.get("prepayid");
                req.packageValue = map.get("package");
                req.nonceStr = map.get("noncestr");
                req.timeStamp = map.get("timestamp");
                req.sign = map.get("sign");
                wxApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(wxApi.getWXAppSupportAPI() == 0){
            webView.loadUrl(url);
            Toast.makeText(this, R.string.wxnotinstall, Toast.LENGTH_LONG).show();
        }else {
            webView.loadUrl(url);
            Toast.makeText(this, R.string.wxversiontoolow, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same request format as wxPay and runs the Alipay call on an AsyncTask, so
     * PayTask.pay stays off the main thread.
     */
    final void alipayPay(String response) {
        Map<String, String> map = parseParams(response);
        AlipayTask task = new AlipayTask(map);
        task.execute();
    }

    private Map<String, String> parseParams(String response) {
        Map<String, String> map = new TreeMap<String, String>();
        try {
            String decodeResultUrl = URLDecoder.decode(response, "UTF-8");
            String rightDecodeUrl = decodeResultUrl.substring(decodeResultUrl.indexOf("?") + 1, decodeResultUrl.length());
            String urlLastTest = decodeResultUrl.substring(decodeResultUrl.indexOf("callBackUrl"), decodeResultUrl.length());
            callBackUrl = urlLastTest.substring(urlLastTest.indexOf("=") + 1, urlLastTest.length());
            // Removing the callback value before splitting keeps its own "&" and "=" from turning
            // into extra pairs.
            rightDecodeUrl = rightDecodeUrl.replace(callBackUrl, "");
            // Drops the "=" that stood in front of the removed callback value.
            rightDecodeUrl = rightDecodeUrl.substring(0, rightDecodeUrl.length() - 1);
            String[] list = rightDecodeUrl.split("&");
            for (String str : list) {
                // Only the first "=" is swapped for "<>", so a value that contains "=" stays
                // whole. A key with no value maps to "". The TreeMap keeps keys sorted, and a
                // repeated key keeps its last value.
                String[] paiList = str.replaceFirst("=", "<>").split("<>");
                if (paiList.length == 1) {
                    map.put(paiList[0], "");
                } else {
                    map.put(paiList[0], paiList[1]);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Turns the parsed map into Alipay's order string and sends it from a background thread. The
     * returned status ends up in AppConfig.defaultValue, which onResume adds to the callback.
     */
    private class AlipayTask extends AsyncTask<Void, Void, String> {

        String payInfo = null;

        /**
         * Fields are appended in a fixed order as key="value" joined by "&", so partner p and
         * seller_id s start the string as partner="p"&seller_id="s". A missing key becomes the
         * text "null" through string concatenation.
         */
        public AlipayTask(Map<String, String> map) {
            StringBuilder builder = new StringBuilder();
            try {
                builder.append("partner=\"" + map.get("partner") + "\"");
                builder.append("&seller_id=\"" + map.get("seller_id") + "\"");
                builder.append("&out_trade_no=\"" + map.get("out_trade_no") + "\"");
                builder.append("&subject=\"" + map.get("subject") + "\"");
                builder.append("&body=\"" + map.get("body") + "\"");
                builder.append("&total_fee=\"" + map.get("total_fee") + "\"");
                builder.append("&notify_url=\"" + map.get("notify_url") + "\"");
                builder.append("&service=\"" + map.get("service") + "\"");
                builder.append("&payment_type=\"" + map.get("payment_type") + "\"");
                builder.append("&_input_charset=\"" + map.get("_input_charset") + "\"");
                builder.append("&sign=\"" + map.get("sign") + "\"");
                builder.append("&sign_type=\"" + map.get("sign_type") + "\"");
            } catch (Exception e) {
            }
            payInfo = builder.toString();
        }

        /**
         * The synchronous PayTask.pay runs here, on the AsyncTask worker thread, and its raw
         * result is passed to onPostExecute.
         */
        @Override
        protected String doInBackground(Void... params) {
            PayTask task = new PayTask(HowDownAppActivity.this);
            String response = task.pay(payInfo);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Runs on the main thread through onPostExecute. A blank result leaves
         * AppConfig.defaultValue unchanged, so onResume then sends whatever status it held before.
         */
        protected void handleResult(String result) {
            LogUtils.d(TAG, "支付宝：" + result);
            if (!Utils.isBlank(result)) {
                AlixResult alixResult = new AlixResult(result);
                String resultStatus = alixResult.getResultStatus();
                AppConfig.defaultValue = resultStatus;
            }
        }

    }

    /**
     * Hands every download link from the page to the system as an ACTION_VIEW intent. The user
     * agent, disposition, type and length are ignored.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            HowDownAppActivity.this.startActivity(intent);
        }

    }

    final boolean handleBack() {
        if (NetworkUtils.isConnected() && webView.canGoBack() && currentUrl != null
                && !currentUrl.equals("timo://devicedetail")) {
            if (currentUrl.equals("timo://webmallhome"))
                webView.loadUrl(originalUrl);
            else
                webView.goBack();
        } else {
            exitPage();
        }

        return true;
    }

    /**
     * A result containing "alipay" replaces the title with the fixed renewal text before it is
     * shown. Any other result just shows the current title again.
     */
    final void updateTitle(String result) {
        if (result.contains("alipay")) {
            title = "手表服务续费";
        }
        setTitleTv(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A callback stored by parseParams means a payment was just started. The page returns to
        // that callback with "&ec=" plus the value in AppConfig.defaultValue appended. The field
        // is then cleared so the next resume reloads normally.
        if (!Utils.isBlank(callBackUrl)) {
            String wxorzfbBackUrl = callBackUrl + "&ec=" + AppConfig.defaultValue;
            webView.loadUrl(wxorzfbBackUrl);
            LogUtils.d(TAG, "wxorzfbBackUrl====" + wxorzfbBackUrl);
            callBackUrl = "";
        } else if ((source != null && !source.equals("password")) || source == null) {
            webView.loadUrl(url);
        }
        needReload = false;
        isPaying = false;
        ReportUtils.reportIn("question");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                handleBack();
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
        wxApi.detach();
        super.onDestroy();
    }

    /**
     * Exposed to page scripts as local_obj. WebView calls these methods on its own background
     * thread, not the main thread.
     */
    final class JsBridge {

        /**
         * Despite the parameter name, the value is stored as the current address that handleBack
         * compares.
         */
        @JavascriptInterface
        public void showSource(String html) {
            currentUrl = html;
        }

        /**
         * Stores the title and signals the handler with message 0, leaving any view change to the
         * handler rather than the bridge thread.
         */
        @JavascriptInterface
        public void getTitle(String v) {
            title = v;
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Reports the exit and reapplies the service-validity preferences. It then opens HomeActivity
     * for a start from push, or LocationActivity when "from" names it, and always finishes. A push
     * start takes priority over "from".
     */
    private void exitPage() {
        ReportUtils.reportEmpty("setting");
        if ("手表服务有效期".equals(title)) {
            prefs.setServiceValue(itemId, Integer.MIN_VALUE);
            prefs.setServiceFlag(itemId, true);
            prefs.setOfflineFlag(true);
        }

        String from = getIntent().getStringExtra("from");
        if (getIntent().getBooleanExtra("PUSH", false)) {
            Intent intent = new Intent();
            intent.setClass(HowDownAppActivity.this, HomeActivity.class);
            startActivity(intent);
        } else if (from != null && "LocationActivity".equals(from)) {
            Intent intent = new Intent();
            intent.setClass(HowDownAppActivity.this, LocationActivity.class);
            startActivity(intent);
            // The slide animation applies only when returning to LocationActivity.
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        finish();
    }
}
