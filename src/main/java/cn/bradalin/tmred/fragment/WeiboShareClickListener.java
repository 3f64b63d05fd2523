/*
 * Share-dialog button that opens WeiboShareActivity for the current image-news page. The url,
 * title and description go in as extras along with the type and a from_share flag of 1. The button
 * then cancels the dialog and reports a weibo share to NewsTracker.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.WeiboShareActivity;
import cn.bradalin.tmred.bean.news.NewsContentDataBean.NewsContentInfo;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.NewsTracker;
import cn.bradalin.tmred.utils.NewsTracker.ClickSource;
import cn.bradalin.tmred.utils.NewsTracker.ShareChannel;

class WeiboShareClickListener implements View.OnClickListener {
    final NewsDetailsImageFragment fragment;
    final String url;
    final String title;
    final String desc;
    final AlertDialog dialog;

    WeiboShareClickListener(NewsDetailsImageFragment fragment, String url,
                            String title, String desc, AlertDialog dialog) {
        this.fragment = fragment;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        // The value 1 is both sent as the type extra and left in AppConfig.progressMax for the
        // rest of the app.
        AppConfig.progressMax = 1;
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), WeiboShareActivity.class);
        intent.putExtra("type", AppConfig.progressMax);
        intent.putExtra("from_share", 1);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        fragment.startActivity(intent);
        dialog.cancel();
        // Unlike the WeChat buttons, this one has no install check and records the share after the
        // activity is started. Tracking is skipped when no content has loaded.
        if (fragment.newsContent != null && fragment.newsContent.getUrl_info() != null
                && fragment.newsContent.getUrl_info().size() > 0) {
            NewsContentInfo newsContent = fragment.newsContent.getUrl_info().get(0);
            NewsTracker.getInstance().trackShare(newsContent.getTitle(), url, String.valueOf(newsContent.getGid()), ShareChannel.weibo, ClickSource.image);
        }
    }
}
