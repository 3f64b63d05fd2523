/*
 * Finishes a subscribe request by hiding the progress bar and redrawing the subscribe button from
 * column.isSubscribed.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.dataManager.ResultCallback;

class NewsColumnSubscribeCallback implements ResultCallback {
    final NewsColumnActivity activity;

    NewsColumnSubscribeCallback(NewsColumnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.updateSubscribeButton();
    }

    @Override
    public void onFailure(Object... args) {
        this.activity.progressBar.setVisibility(View.GONE);
        // On failure isSubscribed is inverted before the redraw, which undoes a single flip made
        // before the request.
        this.activity.column.isSubscribed = !this.activity.column.isSubscribed;
        this.activity.updateSubscribeButton();
    }
}
