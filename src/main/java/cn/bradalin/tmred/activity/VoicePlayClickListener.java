/*
 * Plays a favorite's voice clip, downloading it first if it is missing. The local path is built
 * from rootDir, the FAVORATE folder, the sender id, the creation time and the amr suffix. If no
 * file exists there, the activity downloads it; otherwise the path is stored on the bean and
 * played.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatFavorM1Bean;
import cn.bradalin.tmred.utils.FileUtils;

class VoicePlayClickListener implements View.OnClickListener {
    final MyCollectionDatasActivity.FavorAdapter adapter;
    final ChatFavorM1Bean bean;
    final boolean[] playingFlags;
    final ImageView imageView;
    final int position;
    final ProgressBar progressBar;

    VoicePlayClickListener(MyCollectionDatasActivity.FavorAdapter adapter, ChatFavorM1Bean bean,
                           boolean[] playingFlags, ImageView imageView, int position, ProgressBar progressBar) {
        this.adapter = adapter;
        this.bean = bean;
        this.playingFlags = playingFlags;
        this.imageView = imageView;
        this.position = position;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View view) {
        // For fromId u1 and createdAt 100, the path is rootDir + "/FAVORATE/u1_100" +
        // amrIniSuffix.
        String amrPath = AppConfig.rootDir + "/FAVORATE/" + this.bean.getFromId() + "_" + this.bean.getCreatedAt() + AppConfig.amrIniSuffix;
        // The download branch returns without playing and without setting the local url here.
        if (!FileUtils.fileExists(amrPath)) {
            this.adapter.activity.downloadVoice(this.bean, this.playingFlags, this.imageView, this.position, this.progressBar);
            return;
        }
        this.bean.setLocalUrlForVoice(amrPath);
        this.adapter.activity.playVoice(this.bean, this.playingFlags, this.imageView, this.position, this.progressBar);
    }
}
