/*
 * Opens the adapter's share dialog for the news item stored as the clicked view's tag, passing the
 * adapter's wxApi along.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.news.NewsListDataBean;

class ShareClickListener implements View.OnClickListener {
    final NewsTabContentAdapter adapter;

    ShareClickListener(NewsTabContentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a NewsListInfo or the cast throws; its title is passed as both the title
        // and the description.
        NewsListDataBean.NewsListInfo newsInfo = (NewsListDataBean.NewsListInfo) view.getTag();
        String id = newsInfo.getDoc_id();
        String documentTitle = newsInfo.getTitle();
        String description = newsInfo.getTitle();
        String url = newsInfo.getUrl();
        this.adapter.showShareDialog(id, documentTitle, description, url, adapter.wxApi);
    }
}
