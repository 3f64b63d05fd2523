/*
 * FullscreenChromeClient is an inner class, so its constructor needs the enclosing WebActivity,
 * which activity.super() supplies.
 */
package cn.bradalin.tmred.activity;

class WebActivityBaseHolder extends WebActivity.FullscreenChromeClient {
    final WebActivity activity;

    WebActivityBaseHolder(WebActivity activity) {
        activity.super();
        this.activity = activity;
    }
}
