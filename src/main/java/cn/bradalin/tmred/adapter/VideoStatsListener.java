/*
 * Reports playback of one news item's video to NewsTracker, taking title, URL, doc id, source id
 * and topic from the info captured at construction.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.manager.MyVideoPlayerController;
import cn.bradalin.tmred.utils.NewsTracker;

class VideoStatsListener implements MyVideoPlayerController.VideoActionListener {
    final NewsTabContentAdapter adapter;
    final NewsListDataBean.NewsListInfo info;

    VideoStatsListener(NewsTabContentAdapter adapter, NewsListDataBean.NewsListInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onVideoAction(int action) {
        switch (action) {
            // Action 3 is reported with the boolean flag set to true.
            case 3:
                NewsTracker.getInstance().trackVideoPlay(info.getTitle(), info.getUrl(),
                        String.valueOf(info.getDoc_id()), true, info.getSourceid() + "",
                        info.getTopic());
            break;

            // Actions 4 and 7 share one report with the flag false; any other action sends
            // nothing. The source id becomes a string by concatenation with an empty string.
            case 4:
            case 7:
                NewsTracker.getInstance().trackVideoPlay(info.getTitle(), info.getUrl(),
                        String.valueOf(info.getDoc_id()), false, info.getSourceid() + "",
                        info.getTopic());
            break;

            default:
            break;
        }
    }
}
