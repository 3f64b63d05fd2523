/*
 * WebView-based pull-to-refresh view that asks the loaded page whether a pull may start.
 * createWebView adds a PtrJsInterface object under the JavaScript name "ptr". The two readiness
 * checks call the page functions isReadyForPullDown and isReadyForPullUp through javascript: URLs,
 * then answer from the pullDownReady and pullUpReady flags.
 */
package com.itheima.pulltorefreshlib.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.itheima.pulltorefreshlib.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {

	private PtrJsInterface jsInterface;
	private final AtomicBoolean pullDownReady = new AtomicBoolean(false);
	private final AtomicBoolean pullUpReady = new AtomicBoolean(false);

	public PullToRefreshWebView2(Context context) {
		super(context);
	}

	public PullToRefreshWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected WebView createWebView(Context context, AttributeSet attrs) {
		WebView webView = super.createWebView(context, attrs);
		
		jsInterface = new PtrJsInterface();
		webView.addJavascriptInterface(jsInterface, "ptr");
		
		return webView;
	}
	
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		// Routes through createWebView so that the view the base class refreshes is the one
		// carrying the "ptr" interface.
		return createWebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown2() {
		((WebView) this.getRefreshableView()).loadUrl("javascript:isReadyForPullDown();");
		return pullDownReady.get();
	}

	@Override
	protected boolean isReadyForPullUp2() {
		((WebView) this.getRefreshableView()).loadUrl("javascript:isReadyForPullUp();");
		return pullUpReady.get();
	}

	final class PtrJsInterface {
	}

}
