/*
 * Opens the first media item of a comment in the comment list. Feed type 3 starts VideoActivity
 * with a resolved video path and the feed id; any other type opens the first item's photos in the
 * large image viewer. A comment whose image list is null or empty makes the tap do nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.social.FeedCommentItemBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.FeedDataView;

import java.io.File;

class CommentMediaClickListener implements View.OnClickListener {
    final FeedCommentListActivity.CommentAdapter adapter;
    final FeedCommentItemBean comment;

    CommentMediaClickListener(FeedCommentListActivity.CommentAdapter adapter, FeedCommentItemBean comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug(FeedCommentListActivity.TAG, "[getView] onclick");
        if (this.comment.imgList != null && this.comment.imgList.size() > 0) {
            // Both branches use only index 0 of imgList.
            if (this.comment.getFeed_type() == 3) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), VideoActivity.class);
                String vide_path;
                // A non-blank local video path is used as is, ahead of the cache and the remote
                // url.
                if(!Utils.isBlank(this.comment.getImgList().get(0).video_local)) {
                    vide_path = this.comment.getImgList().get(0).video_local;
                }
                else {
                    // fall back to the cached download, then to the remote url
                    vide_path = AppConfig.videoDir + this.comment.getFeed_id() + ".mp4";
                    // The cached file name is videoDir followed by the feed id and .mp4; e.g. feed
                    // id 42 gives videoDir + "42.mp4", and video_url is used only when that file
                    // does not exist.
                    File file = new File(vide_path);
                    if(!file.exists()) {
                        vide_path = this.comment.getImgList().get(0).video_url;
                    }
                }

                LogUtils.debug(FeedCommentListActivity.TAG, "vide_path === " + vide_path);
                intent.putExtra("Path", vide_path);
                intent.putExtra("FeedId", this.comment.getFeed_id());

                v.getContext().startActivity(intent);

            } else {
                // The string feednotice is passed with the adapter's activity and the photos of
                // item 0.
                FeedDataView.openBigImage(this.adapter.activity, "feednotice", this.comment.imgList.get(0).photos);
            }
        }
    }
}
