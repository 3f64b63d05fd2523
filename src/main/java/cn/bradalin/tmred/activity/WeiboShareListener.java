/*
 * Share button that reports the click under weibotimeline, then opens WeiboShareActivity with the
 * page url, originalTitle as both title and description, and from_share set to 1.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.ReportUtils;

class WeiboShareListener implements View.OnClickListener {
    final WebActivity activity;
    final String eventId;
    final AlertDialog dialog;

    WeiboShareListener(WebActivity activity, String eventId, AlertDialog dialog) {
        this.activity = activity;
        this.eventId = eventId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick(eventId, "weibotimeline");
        // progressMax is a shared static that the two Weixin listeners set to 0 and 2; here it
        // becomes 1 and is also sent as the type extra.
        AppConfig.progressMax = 1;
        Intent intent = new Intent();
        intent.setClass(activity, WeiboShareActivity.class);
        intent.putExtra("type", AppConfig.progressMax);
        intent.putExtra("from_share", 1);
        intent.putExtra("url", activity.url);
        intent.putExtra("title", activity.originalTitle);
        intent.putExtra("desc", activity.originalTitle);
        activity.startActivity(intent);
        dialog.cancel();
    }
}
