/*
 * Reports the timeline share click, then shares the page url with originalTitle as title and
 * description if the app is installed, or else shows a not-installed toast. The dialog is
 * cancelled in both cases.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ShareUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;

class WeixinTimelineShareListener implements View.OnClickListener {
    final WebActivity activity;
    final String eventId;
    final IWXAPI wxApi;
    final AlertDialog dialog;

    WeixinTimelineShareListener(WebActivity activity, String eventId, IWXAPI wxApi, AlertDialog dialog) {
        this.activity = activity;
        this.eventId = eventId;
        this.wxApi = wxApi;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick(eventId, "wxtimeline");
        if (wxApi.isWXAppInstalled()) {
            // This is the shared static the other share listeners set to 0 and 1; it is updated
            // only on the installed path and then passed on as the share's type argument.
            AppConfig.progressMax = 2;
            ShareUtil.getInstance().shareWebpageToWeixin(activity, wxApi, AppConfig.progressMax, activity.originalTitle, activity.originalTitle, activity.url);
        } else {
            Toast.makeText(activity, R.string.noinstalledweixin, Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
