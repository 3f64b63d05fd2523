/*
 * Plays a feed item's video in VideoActivity, choosing the source in order: the item's own local
 * video file, then a cached file named after the feed id with .mp4 under AppConfig.videoDir, then
 * the remote video_url.
 */
package cn.bradalin.tmred.views;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.VideoActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

final class FeedVideoClickListener implements android.view.View.OnClickListener {

    final FeedItemBean bean;
    FeedVideoClickListener(FeedItemBean bean) {
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("feedhome", "feedvideoplayer");
        Intent intent = new Intent();
        intent.setClass(v.getContext(), VideoActivity.class);
        String vide_path;
        // Only the first image entry is read, so the list must hold at least one entry; a local
        // path counts only when it is non-blank and the file exists.
        if (!Utils.isBlank(bean.getImgList().get(0).video_local) && new File(bean.getImgList().get(0).video_local).exists()) {
            //视频本地路径
            vide_path = bean.getImgList().get(0).video_local;
        } else if (new File(AppConfig.videoDir+bean.getId() + ".mp4").exists()) {
            //缓存文件路径
            vide_path = AppConfig.videoDir + bean.getId() + ".mp4";
        } else {
            // Reached when neither file exists, so playback then depends on the remote URL.
            vide_path = bean.getImgList().get(0).video_url; //视频播放地址
        }
        LogUtils.d("FeedDataView", "vide_path === " + vide_path);
        intent.putExtra("Path", vide_path);
        intent.putExtra("FeedId", bean.getId());
        v.getContext().startActivity(intent);
    }

}
