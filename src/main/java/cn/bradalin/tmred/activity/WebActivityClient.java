/*
 * Routes page events for the web screen. After each load it queries the page's data attribute and
 * title through JavaScript. It intercepts every navigation, turning app links and tel links into
 * intents and loading the rest itself. SSL errors cancel the load, and load errors turn the web
 * view white.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

class WebActivityClient extends WebViewClient {
    final WebActivity activity;

    WebActivityClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        LogUtils.debug(WebActivity.TAG, "onPageFinished----" + url + "\n skipStatusStr====" + activity.jsData);
        // These javascript: URLs are evaluated asynchronously and report back through the page's
        // window.local_obj object, so the setTitleTv call below uses the title already stored
        // before they return.
        view.loadUrl("javascript:window.local_obj.getData(document.getElementById('timourl').getAttribute('data'));");
        view.loadUrl("javascript:window.local_obj.getTitle(document.title);");
        LogUtils.info(WebActivity.TAG, "调用 javascript 代码 : getData（） 和 getTitle()，来更新标题和skipStatusStr");
        activity.setTitleTv(activity.title);
        activity.url = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.debug(WebActivity.TAG, "shouldOverrideUrlLoading----" + url + "\n skipStatusStr====" + activity.jsData);
        // The social link is handled only when the JavaScript-supplied jsData also holds it, and c
        // is read from jsData, not from url; otherwise the URL falls through to the later checks.
        if (url.contains("timo://social") && activity.jsData.contains("timo://social")) {
            HashMap<String, String> map = Utils.parseQueryParams(activity.jsData);
            LogUtils.debug(WebActivity.TAG, map.get("c"));
            Intent i = new Intent();
            i.putExtra("Content", map.get("c"));
            i.putStringArrayListExtra("uri", new ArrayList<>());
            i.setClass(activity, PublishActivity.class);
            activity.startActivity(i);
        } else if (url.contains("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
        } else if (url.contains("timo://awaken")) {
            // The awaken link starts the audio page with an empty bundle and then closes this
            // screen.
            Bundle data = new Bundle();
            FragmentPage.teemoAudio.start(activity, data);
            activity.finish();
        } else {
            view.loadUrl(url);
        }
        // Always true, so the WebView never navigates on its own; ordinary links load only through
        // the explicit loadUrl above.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.debug(WebActivity.TAG, "onPageStarted----" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError err) {
        LogUtils.debug(WebActivity.TAG, "onReceivedSslError----" + err);
        // Cancelling aborts the request on any certificate error instead of continuing it.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtils.info(WebActivity.TAG, "onReceivedError,errorCode:" + errorCode + ",description:" + description
                + ",failingUrl:" + failingUrl);
        activity.webView.setBackgroundColor(0xFFFFFFFF);
    }
}
