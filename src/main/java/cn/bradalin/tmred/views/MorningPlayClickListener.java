package cn.bradalin.tmred.views;

import android.view.View;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Play button of the morning report: pauses or resumes the report when it is the player's current
 * source, otherwise starts it (asking first off Wi-Fi). A playing story is paused first.
 */
class MorningPlayClickListener implements View.OnClickListener {
    final FlowView.MorningView view;
    final FlowBean bean;

    MorningPlayClickListener(FlowView.MorningView view, FlowBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick("dynamic", "attachment-" + bean.type + "-" + bean.id + "-" + bean.stamp);
        if (view.musicService == null) {
            return;
        }
        String voice = view.morningData.voice;
        boolean current = voice != null && voice.equalsIgnoreCase(view.musicService.getDataSource());
        if (current && view.musicService.isPlaying()) {
            view.musicService.pause();
        } else if (current && view.musicService.isPaused()) {
            view.musicService.resume();
        } else {
            if (view.storyPlayer != null && view.storyPlayer.isPlaying()) {
                view.storyPlayer.pause();
            }
            view.playVoice(voice);
        }
        view.updateProgress();
    }
}
