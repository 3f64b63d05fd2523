/*
 * Shares a news page to the Weixin timeline from the share dialog. If Weixin is installed,
 * AppConfig.progressMax is set to 2 and passed to ShareUtil along with the title, description and
 * url. The share is then reported with the first url_info entry's title and id. Without Weixin,
 * only a short toast is shown. The dialog closes either way.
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
 * 微信朋友圈分享
 */
class WeixinTimelineShareListener implements View.OnClickListener {
    private final NewsDetailsNormalFragment fragment;
    private final IWXAPI wxApi;
    private final String title;
    private final String desc;
    private final String url;
    private final AlertDialog dialog;

    WeixinTimelineShareListener(NewsDetailsNormalFragment fragment,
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
        // When Weixin is not installed, progressMax keeps whatever value the previous share click
        // gave it.
        if (wxApi.isWXAppInstalled()) {
            // The value 2 is what ShareUtil receives here; the session listener passes 0 in the
            // same position.
            AppConfig.progressMax = 2;
            ShareUtil.getInstance().shareWebpageToWeixin(fragment.getActivity(),wxApi,
                    AppConfig.progressMax, title, desc, url);
            //===========================上报===========
            if (fragment.newsContent != null && fragment.newsContent.getUrl_info() != null
                    && !fragment.newsContent.getUrl_info().isEmpty()) {
                // Takes the first url_info entry; an empty list is skipped above.
                NewsContentDataBean.NewsContentInfo vo =
                        fragment.newsContent.getUrl_info().get(0);
                // The channel is wxtimeline and the source is details. The url is this listener's
                // own, while the title and gid come from the entry.
                NewsTracker.getInstance().trackShare(vo.getTitle(), url,
                        String.valueOf(vo.getGid()),
                        NewsTracker.ShareChannel.wxtimeline,NewsTracker.ClickSource.details);
            }
            //===========================上报完毕===========
        } else {
            Toast.makeText(fragment.getActivity(), R.string.noinstalledweixin,
                    Toast.LENGTH_SHORT).show();
        }
        // The call sits outside the if, so the dialog closes after a share and after the toast
        // alike.
        dialog.cancel();
    }
}
