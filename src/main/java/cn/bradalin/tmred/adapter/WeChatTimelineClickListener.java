/*
 * Handles the WeChat timeline share button: when a WeChat client is installed it shares the
 * captured title, description and URL as a web page and records a wxtimeline share in NewsTracker,
 * otherwise it shows a not-installed toast. The dialog is cancelled in both cases.
 */
package cn.bradalin.tmred.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.NewsTracker;
import cn.bradalin.tmred.utils.ShareUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;

class WeChatTimelineClickListener implements View.OnClickListener {
    final NewsTabContentAdapter adapter;
    final IWXAPI wxApi;
    final String documentTitle;
    final String description;
    final String url;
    final String id;
    final AlertDialog dialog;

    WeChatTimelineClickListener(NewsTabContentAdapter adapter, IWXAPI wxApi, String documentTitle, String description, String url, String id, AlertDialog dialog) {
        this.adapter = adapter;
        this.wxApi = wxApi;
        this.documentTitle = documentTitle;
        this.description = description;
        this.url = url;
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 检测微信客户端是否存在，不存在时进行提示
        if (wxApi.isWXAppInstalled()) {
            // The static AppConfig.progressMax is set to 2 here and passed as the share target
            // argument, so other code reading it afterwards sees this value.
            AppConfig.progressMax = 2;
            ShareUtil.getInstance().shareWebpageToWeixin(adapter.context, wxApi, AppConfig.progressMax,
                    documentTitle, description, url);
            NewsTracker.getInstance().trackShare(documentTitle, url, String.valueOf(id),
                    NewsTracker.ShareChannel.wxtimeline, NewsTracker.ClickSource.main);
        } else {
            Toast.makeText(adapter.context, R.string.noinstalledweixin, Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
