/*
 * Watches the login web page for the redirect carrying the bind code and hands that code to
 * QQWebLoginActivity.
 */
package cn.bradalin.tmred.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class QQLoginWebViewClient extends WebViewClient {
	
final QQWebLoginActivity activity;
	
	QQLoginWebViewClient(QQWebLoginActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if (url.contains("timo://qqbind?code")) {
			if(!activity.loaded){
				int index = url.lastIndexOf("=") + 1;
				activity.code = url.substring(index, url.length());
				activity.finishWithCode();
			}
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Any SSL error cancels loading of the page.
		handler.cancel();
	}
}
