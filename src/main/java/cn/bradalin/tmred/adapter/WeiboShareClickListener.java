/*
 * Handles the Weibo share button: it starts WeiboShareActivity with the captured URL, title and
 * description as extras, cancels the dialog and records a weibo share in NewsTracker.
 */
package cn.bradalin.tmred.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.WeiboShareActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.NewsTracker;

class WeiboShareClickListener implements View.OnClickListener {
    final NewsTabContentAdapter adapter;
    final String url;
    final String documentTitle;
    final String description;
    final AlertDialog dialog;
    final String id;

    WeiboShareClickListener(NewsTabContentAdapter adapter, String url, String documentTitle, String description, AlertDialog dialog, String id) {
        this.adapter = adapter;
        this.url = url;
        this.documentTitle = documentTitle;
        this.description = description;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // Sets the static progressMax to 1 and sends that same value as the type extra; from_share
        // is 1 for every launch from this listener.
        AppConfig.progressMax = 1;
        Intent toWeiboIntent = new Intent();
        toWeiboIntent.setClass(adapter.context, WeiboShareActivity.class);
        toWeiboIntent.putExtra("type", AppConfig.progressMax);
        toWeiboIntent.putExtra("from_share", 1);
        toWeiboIntent.putExtra("url", url);
        toWeiboIntent.putExtra("title", documentTitle);
        toWeiboIntent.putExtra("desc", description);
        adapter.context.startActivity(toWeiboIntent);
        dialog.cancel();
        // The share is logged as soon as the activity is requested, before the user finishes
        // sharing.
        NewsTracker.getInstance().trackShare(documentTitle, url, String.valueOf(id),
                NewsTracker.ShareChannel.weibo, NewsTracker.ClickSource.main);
    }
}
