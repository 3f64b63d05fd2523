/*
 * Reports the session share click. If the app is installed, it shares the current page, with
 * originalTitle as both title and description; otherwise it shows a not-installed toast. The
 * dialog closes either way.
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

class WeixinSessionShareListener implements View.OnClickListener {
    final WebActivity activity;
    final String eventId;
    final IWXAPI wxApi;
    final AlertDialog dialog;

    WeixinSessionShareListener(WebActivity activity, String eventId, IWXAPI wxApi, AlertDialog dialog) {
        this.activity = activity;
        this.eventId = eventId;
        this.wxApi = wxApi;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.reportClick(eventId, "wxscenesession");
        if (wxApi.isWXAppInstalled()) {
            // progressMax changes only on the installed path; otherwise it keeps whatever an
            // earlier share set. The value 0 is passed straight on as the share's type argument.
            AppConfig.progressMax = 0;
            ShareUtil.getInstance().shareWebpageToWeixin(activity, wxApi, AppConfig.progressMax, activity.originalTitle, activity.originalTitle, activity.url);
        } else {
            Toast.makeText(activity, R.string.noinstalledweixin, Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
