/*
 * A WebChromeClient that keeps a reference to its activity but overrides nothing, so the default
 * behavior applies.
 */
package cn.bradalin.tmred.activity;

import android.webkit.WebChromeClient;

class HowDownWebChromeClient extends WebChromeClient {
    final HowDownAppActivity activity;

    HowDownWebChromeClient(HowDownAppActivity activity) {
        this.activity = activity;
    }
}
