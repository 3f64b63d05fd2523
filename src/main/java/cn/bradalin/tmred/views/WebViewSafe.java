/*
 * Removes three named script bridges from every new instance, so a page loaded into it sees only
 * interfaces added later with addJavascriptInterface.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView without the platform's built-in script bridges, so a page can reach only the bridges
 * the app adds itself.
 */
public class WebViewSafe extends WebView {

    public WebViewSafe(Context context) {
        super(context);
        removeBuiltInBridges();
    }

    public WebViewSafe(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeBuiltInBridges();
    }

    /**
     * Runs in both constructors right after super, before any page can be loaded.
     */
    private void removeBuiltInBridges() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }
}
