/*
 * Plays the detail feed's video. It starts VideoActivity with the cached file videoDir + feed id +
 * .mp4 when that file exists, or else with the first image item's video_url, and passes the feed
 * id under FeedId.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.LogUtils;

import java.io.File;

class FeedVideoClickListener implements View.OnClickListener {
    final FeedItemDetailActivity activity;

    FeedVideoClickListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, VideoActivity.class);
        String vide_path = AppConfig.videoDir + this.activity.feedBean.getId() + ".mp4";
        File file = new File(vide_path);
        if (!file.exists()) {
            // When the cache file is missing, imgList needs at least one entry or get(0) throws.
            vide_path = this.activity.feedBean.getImgList().get(0).video_url;
        }
        LogUtils.debug(FeedItemDetailActivity.TAG, "video_path === " + vide_path);
        intent.putExtra("Path", vide_path);
        intent.putExtra("FeedId", this.activity.feedBean.getId());
        this.activity.startActivity(intent);
    }
}
