/*
 * Starts the Weibo share page for a news item from the share dialog, closes the dialog and then
 * reports the share. The intent carries the url, title and description, and its type extra is read
 * from AppConfig.progressMax just after that field is set to 1. The report takes the title and id
 * from the first url_info entry of the fragment's content and uses this listener's own url.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.WeiboShareActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.utils.NewsTracker;

/**
 * 微博分享
 */
class WeiboShareListener implements View.OnClickListener {
    private final NewsDetailsNormalFragment fragment;
    private final String url;
    private final String title;
    private final String desc;
    private final AlertDialog dialog;

    WeiboShareListener(NewsDetailsNormalFragment fragment,
                       String url, String title, String desc, AlertDialog dialog) {
        this.fragment = fragment;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // progressMax is a shared static field. The two Weixin listeners set it to 0 and 2, so it
        // holds the value of the last share option clicked.
        AppConfig.progressMax = 1;
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), WeiboShareActivity.class);
        intent.putExtra("type", AppConfig.progressMax);
        intent.putExtra("from_share", 1);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        fragment.startActivity(intent);
        // The dialog is closed only after startActivity has been called.
        dialog.cancel();
        //===========================上报===========
        if (fragment.newsContent != null && fragment.newsContent.getUrl_info() != null
                && !fragment.newsContent.getUrl_info().isEmpty()) {
            // Takes the first url_info entry.
            NewsContentDataBean.NewsContentInfo vo =
                    fragment.newsContent.getUrl_info().get(0);
            // This report is skipped when no content has loaded yet or url_info is empty.
            NewsTracker.getInstance().trackShare(vo.getTitle(), url,
                    String.valueOf(vo.getGid()),
                    NewsTracker.ShareChannel.weibo,NewsTracker.ClickSource.details);
        }
        //===========================上报完毕===========
    }
}
