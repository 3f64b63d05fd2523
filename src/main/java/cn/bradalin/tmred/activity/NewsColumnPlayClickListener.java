/*
 * Handles the play button of a column item. It logs the item's title and audio url under the
 * activity's tag, then asks the activity to play the bean captured when the listener was built.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.bean.news.NewsColumnItemBean;
import cn.bradalin.tmred.utils.LogUtils;

class NewsColumnPlayClickListener implements View.OnClickListener {
    final NewsColumnActivity.ColumnItemAdapter adapter;
    final NewsColumnItemBean bean;

    NewsColumnPlayClickListener(NewsColumnActivity.ColumnItemAdapter adapter, NewsColumnItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        LogUtils.debug(NewsColumnActivity.TAG,
                "click playBtn - bean.title:" + this.bean.newsTitle
                        + ", bean.newAudioUrl:" + this.bean.newAudioUrl);
        this.adapter.activity.playItem(this.bean);
    }
}
