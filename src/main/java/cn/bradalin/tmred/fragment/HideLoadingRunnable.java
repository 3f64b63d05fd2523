/*
 * Delayed task that hides the normal news page's loadingView3.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final NormalNewsWebViewClient webViewClient;

    HideLoadingRunnable(NormalNewsWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void run() {
        // The task runs later, so a fragment that has been detached in the meantime has its views
        // left alone.
        if (webViewClient.fragment.isAdded()) {
            webViewClient.fragment.loadingView3.setVisibility(View.GONE);
        }
    }
}
