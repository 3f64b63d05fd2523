package cn.bradalin.tmred.views;


public class WebViewSafe extends android.webkit.WebView {
    public WebViewSafe(android.content.Context context) {
        super(context);
    }

    public WebViewSafe(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
