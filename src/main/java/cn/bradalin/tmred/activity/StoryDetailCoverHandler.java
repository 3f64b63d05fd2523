package cn.bradalin.tmred.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.utils.ImageUtils;

/**
 * Blurs the activity's cover onto musicBg once a loader posts a message; it runs on the Looper
 * this handler was created on.
 */
class StoryDetailCoverHandler extends Handler {

    final StoryDetailActivity activity;

    StoryDetailCoverHandler(StoryDetailActivity paramStoryDetailActivity) {
        this.activity = paramStoryDetailActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        Bitmap localBitmap;
        if (this.activity.cover != null) {
            // Blur radius 40 is fixed here; a null or recycled result leaves musicBg unchanged.
            localBitmap = ImageUtils.blurBitmap(this.activity, this.activity.cover, 40);
            if (localBitmap != null && !localBitmap.isRecycled()) {
                this.activity.musicBg.setImageBitmap(localBitmap);
            }
        }

    }
}
