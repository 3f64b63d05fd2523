/*
 * WebView client for the normal news page. When a page finishes loading, it posts a
 * HideLoadingRunnable on the fragment's handler, which hides the loading view 1000 ms later.
 */
package cn.bradalin.tmred.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NormalNewsWebViewClient extends WebViewClient {
    final NewsDetailsNormalFragment fragment;

    NormalNewsWebViewClient(NewsDetailsNormalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.handler.postDelayed(new HideLoadingRunnable(this), 1000);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
