/*
 * Shares a news page to a Weixin chat from the share dialog. If the Weixin app is installed, it
 * sets AppConfig.progressMax to 0, passes that value to ShareUtil with the title, description and
 * url, and then reports the share using the first url_info entry's title and id. If the app is not
 * installed, a short toast is shown. The dialog is closed in both cases.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.utils.NewsTracker;
import cn.bradalin.tmred.utils.ShareUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信好友分享
 */
class WeixinSessionShareListener implements View.OnClickListener {
    private final NewsDetailsNormalFragment fragment;
    private final IWXAPI wxApi;
    private final String title;
    private final String desc;
    private final String url;
    private final AlertDialog dialog;

    WeixinSessionShareListener(NewsDetailsNormalFragment fragment,
                               IWXAPI wxApi, String title, String desc, String url, AlertDialog dialog) {
        this.fragment = fragment;
        this.wxApi = wxApi;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The install check comes first, so progressMax keeps its old value when Weixin is
        // missing.
        if (wxApi.isWXAppInstalled()) {
            AppConfig.progressMax = 0;
            // This listener passes 0, while the timeline listener passes 2 and the Weibo listener
            // stores 1.
            ShareUtil.getInstance().shareWebpageToWeixin(fragment.getActivity(),wxApi,
                    AppConfig.progressMax, title, desc, url);
            //===========================上报===========
            if (fragment.newsContent != null && fragment.newsContent.getUrl_info() != null
                    && !fragment.newsContent.getUrl_info().isEmpty()) {
                // Takes the first url_info entry; reporting is skipped when the list is empty.
                NewsContentDataBean.NewsContentInfo vo =
                        fragment.newsContent.getUrl_info().get(0);
                // The report uses this listener's url, not the entry's, together with the entry's
                // title and gid.
                NewsTracker.getInstance().trackShare(vo.getTitle(), url,
                        String.valueOf(vo.getGid()),
                        NewsTracker.ShareChannel.wxsession,
                        NewsTracker.ClickSource.details);
            }
            //===========================上报完毕===========
        } else {
            Toast.makeText(fragment.getActivity(), R.string.noinstalledweixin,
                    Toast.LENGTH_SHORT).show();
        }
        // The call sits outside the if, so the dialog closes whether or not a share was attempted.
        dialog.cancel();
    }
}
