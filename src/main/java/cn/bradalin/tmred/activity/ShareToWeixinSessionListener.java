/*
 * Click handler for sharing to a WeChat chat. When WeChat is installed, it sets
 * AppConfig.progressMax to 0, requests share URLs with type 0 and reports a chatshare click. The
 * dialog is cancelled in either branch.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * 分享到微信好友监听器
 */
class ShareToWeixinSessionListener implements View.OnClickListener {
    private final ShareVoicePreviewActivity activity;
    private final AlertDialog dialog;

    ShareToWeixinSessionListener(ShareVoicePreviewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity.wxApi.isWXAppInstalled()) {
            AppConfig.progressMax = 0;
            activity.requestShareUrls(0);
            ReportUtils.reportClick("chatshare", "wxscenesession");
        } else {
            // Without WeChat, no request is made; the popup state is restored with
            // setSharePopupVisible(true) and a not-installed toast is shown.
            activity.setSharePopupVisible(true);
            Toast.makeText(activity, R.string.noinstalledweixin, Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
