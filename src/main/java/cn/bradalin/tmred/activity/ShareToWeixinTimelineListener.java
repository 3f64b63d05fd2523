/*
 * Click handler for sharing to the WeChat timeline. When WeChat is installed, it sets both
 * AppConfig.progressMax and the share URL request type to 2 and reports a chatshare click. The
 * dialog is cancelled either way.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * 分享到微信朋友圈监听器
 */
class ShareToWeixinTimelineListener implements View.OnClickListener {
    private final ShareVoicePreviewActivity activity;
    private final AlertDialog dialog;

    ShareToWeixinTimelineListener(ShareVoicePreviewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity.wxApi.isWXAppInstalled()) {
            // Type 2 is one of the two types that ShareInfoHandler shares as soon as the response
            // arrives.
            AppConfig.progressMax = 2;
            activity.requestShareUrls(2);
            ReportUtils.reportClick("chatshare", "wxtimeline");
        } else {
            activity.setSharePopupVisible(true);
            Toast.makeText(activity, R.string.noinstalledweixin, Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
