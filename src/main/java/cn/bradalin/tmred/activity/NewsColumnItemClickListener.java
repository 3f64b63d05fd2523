/*
 * Clicking a column item asks the adapter's activity to open its gallery for the bean captured
 * when the listener was built.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.bean.news.NewsColumnItemBean;

class NewsColumnItemClickListener implements View.OnClickListener {
    final NewsColumnActivity.ColumnItemAdapter adapter;
    final NewsColumnItemBean bean;

    NewsColumnItemClickListener(NewsColumnActivity.ColumnItemAdapter adapter, NewsColumnItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.openGallery(this.bean);
    }
}
