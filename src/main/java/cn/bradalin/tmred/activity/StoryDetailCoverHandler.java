/*
 * Runs when the cover loader signals that the story cover has been fetched: it blurs the cover
 * stored on the activity and sets the result as the music background.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.utils.ImageUtils;

class StoryDetailCoverHandler extends Handler {

    final StoryDetailActivity activity;

    StoryDetailCoverHandler(StoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bitmap blurred;
        if (this.activity.cover != null) {
            blurred = ImageUtils.blurBitmap(this.activity, this.activity.cover, 40);
            // Only a present, non-recycled blurred bitmap is shown, so a null cover or a failed
            // blur leaves the background as it was.
            if (blurred != null && !blurred.isRecycled()) {
                this.activity.musicBg.setImageBitmap(blurred);
            }
        }

    }
}
