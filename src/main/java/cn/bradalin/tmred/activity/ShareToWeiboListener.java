/*
 * Click handler for the Weibo share option. It sets AppConfig.progressMax to 1, requests share
 * URLs with type 1, reports a chatshare click and cancels the dialog. Unlike the WeChat options,
 * it does not check whether an app is installed.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * 分享到微博监听器
 */
class ShareToWeiboListener implements View.OnClickListener {
    private final ShareVoicePreviewActivity activity;
    private final AlertDialog dialog;

    ShareToWeiboListener(ShareVoicePreviewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppConfig.progressMax = 1;
        activity.requestShareUrls(1);
        ReportUtils.reportClick("chatshare", "weibotimeline");
        dialog.cancel();
    }
}
