/*
 * Drives the activity's state from page navigation in the web view. onPageFinished closes the
 * activity at one fixed address. For other pages it resets the flags, injects scripts that report
 * page data and the title through the local_obj JavaScript bridge, and records the url.
 * shouldOverrideUrlLoading sends payment and phone links to the activity and loads every other url
 * in the same view. The isPaying and needReload flags keep a payment link from starting twice
 * until a page finishes or an ordinary link is followed.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bradalin.tmred.utils.LogUtils;

class HowDownWebViewClient extends WebViewClient {

    final HowDownAppActivity activity;

    HowDownWebViewClient(HowDownAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.d(HowDownAppActivity.TAG, "onPageFinished----" + url);
        // When this one fixed address finishes loading, the activity ends and no state is updated.
        if (url.equals("http://portal.example/")) {
            activity.finish();
        } else {
            // A url with a fragment is loaded again; isReady records that reload. The next finish
            // clears isReady instead of reloading, so finishes alternate rather than loop.
            if (url.contains("#") && !activity.isReady) {
                activity.webView.loadUrl(url);
                activity.isReady = true;
            } else {
                activity.isReady = false;
            }
            activity.currentUrl = "";
            // Pages with these two titles skip script injection. Every other page passes its
            // timourl data attribute to showSource and its document title to getTitle.
            if ("常见问题列表".equals(activity.title) || "公社".equals(activity.title)) {

            } else {
                view.loadUrl("javascript:window.local_obj.showSource(document.getElementById('timourl').getAttribute('data'));");
                view.loadUrl("javascript:window.local_obj.getTitle(document.title);");
            }
            if (url.contains("forum.example")) {
                activity.title = "公社";
                activity.setTitleTv(activity.title);
            }
            // Both payment flags are cleared so the next payment link can start a new payment.
            activity.isPaying = activity.needReload = false;
            activity.url = url;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.d(HowDownAppActivity.TAG, "shouldOverrideUrlLoading----" + url);
        // Each payment link reaches the activity once while its flag is set. A repeat is swallowed
        // but still returns true, so the web view does not load it.
        if (url.contains("weiXinSdkPay")) {
            if (!activity.isPaying) {
                activity.isPaying = true;
                activity.wxPay(url);
            }
        } else if (url.contains("zfbSdkPay")) {

            if (!activity.needReload) {
                activity.needReload = true;
                activity.alipayPay(url);
            }
        } else if (url.contains("tel:")) {
            // A tel: url starts a direct call intent instead of loading in the view.
            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(url));
            activity.startActivity(call);
        } else {
            // Any other url resets the payment flags and the callback url, then loads in this
            // view.
            activity.isPaying = activity.needReload = false;
            activity.callBackUrl = "";
            view.loadUrl(url);
            return true;
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.d(HowDownAppActivity.TAG, "onPageStarted----" + url);
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Cancelling stops loading any page whose certificate fails validation.
        handler.cancel();
    }
}
