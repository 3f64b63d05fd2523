/*
 * Opens the share dialog for the current feed with the source string feedhome, the image grid's
 * drawing cache, the shot layout and wxApi, and null as the last argument.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.FeedActionDialogs;

class ShareFeedCallback implements FeedActionDialogs.ItemCallback {
    final FeedItemDetailActivity activity;

    ShareFeedCallback(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        FeedActionDialogs.showShareDialog(
                this.activity,
                "feedhome",
                this.activity.imageGrid.getDrawingCache(),
                this.activity.shotLayout,
                this.activity.wxApi,
                this.activity.feedBean,
                null
        );
    }
}
