/*
 * Result callback that loads a single track into the story detail screen. The track's album and a
 * one-item track list replace the screen's state, then the music service is bound and the controls
 * are refreshed. Failures are ignored.
 */
package cn.bradalin.tmred.activity;

import java.util.ArrayList;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

/**
 * StoryDetail数据回调
 */
class StoryDetailDataCallback implements ResultCallback {
    private final StoryDetailActivity activity;

    StoryDetailDataCallback(StoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... params) {
        TrackBean trackBean = (TrackBean) params[0];
        activity.album = trackBean.album;
        activity.trackList = new ArrayList<>();
        activity.trackList.add(trackBean);
        
        // autoPlay set to 1 makes the service connection play this track as soon as the service
        // binds.
        activity.autoPlay = 1;
        activity.currentIndex = 0;
        activity.currentPosition = 0;
        activity.bindMusicService();
        activity.enableButtons();
        activity.refreshTrackInfo();
        activity.initSeekBar();
    }

    @Override
    public void onFailure(Object... params) {
    }
}
