/*
 * Share-dialog button that sends the current image-news page to a WeChat session. When WeChat is
 * installed, it shares the title, description and url as a web page through ShareUtil and reports
 * the share to NewsTracker. Otherwise a toast is shown. The dialog is cancelled in either case.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.news.NewsContentDataBean.NewsContentInfo;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.NewsTracker;
import cn.bradalin.tmred.utils.NewsTracker.ClickSource;
import cn.bradalin.tmred.utils.NewsTracker.ShareChannel;
import cn.bradalin.tmred.utils.ShareUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;

class WeChatSessionShareListener implements View.OnClickListener {
    final NewsDetailsImageFragment fragment;
    final IWXAPI api;
    final String title;
    final String desc;
    final String url;
    final AlertDialog dialog;

    WeChatSessionShareListener(NewsDetailsImageFragment fragment, IWXAPI api,
                               String title, String desc, String url, AlertDialog dialog) {
        this.fragment = fragment;
        this.api = api;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        if (api.isWXAppInstalled()) {
            // A value of 0 is both passed to the share call and left in AppConfig.progressMax for
            // the rest of the app.
            AppConfig.progressMax = 0;
            ShareUtil.getInstance().shareWebpageToWeixin(fragment.getActivity(),
                    api,
                    AppConfig.progressMax, title, desc, url);
            // Tracking needs loaded content: if newsContent is null or has no url_info entries,
            // the share still happens but is not recorded. The title and gid come from the first
            // entry, while the url is the one given at construction.
            if (fragment.newsContent != null && fragment.newsContent.getUrl_info() != null
                    && fragment.newsContent.getUrl_info().size() > 0) {
                NewsContentInfo newsInfo = fragment.newsContent.getUrl_info().get(0);
                NewsTracker.getInstance().trackShare(newsInfo.getTitle(), url, String.valueOf(newsInfo.getGid()), ShareChannel.wxsession, ClickSource.image);
            }
        } else {
            Toast.makeText(fragment.getActivity(), R.string.noinstalledweixin,
                    Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
