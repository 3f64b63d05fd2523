/*
 * Runs when the cover loader signals. It shows the stored album cover in the cover view, blurred
 * through ImageUtils.blurBitmap with 10; a null cover leaves the view unchanged.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.utils.ImageUtils;

class TrackCoverHandler extends Handler {

    final TrackActivity activity;

    TrackCoverHandler(TrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.activity.coverBitmap != null)
            this.activity.coverView.setImageBitmap(ImageUtils.blurBitmap(this.activity,
                    this.activity.coverBitmap, 10));
    }
}
