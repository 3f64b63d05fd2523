/*
 * Fills a video news detail page from a content response. If the fragment is added, the type is
 * "video" and url_info has entries, the first entry's video time, video url, title, visit count,
 * page url and images go to playFromInfo. If the fragment is added but these checks fail, a toast
 * is shown instead. Failures show a toast with the error code and message.
 */
package cn.bradalin.tmred.fragment;

import android.util.Log;

import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import java.util.List;

/**
 * 视频新闻内容回调
 */
class NewsVideoContentCallback implements TypedResponseHandler.HttpResultCallback<NewsContentDataBean> {
    private final NewsDetailsVideoFragment fragment;

    NewsVideoContentCallback(NewsDetailsVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(NewsContentDataBean newsContent) {
        // A response for a detached fragment does nothing, not even the toast.
        if (fragment.isAdded()) {
            String src, title, url;
            long pv;
            List<NewsContentDataBean.ImageInfo> image_info;
            Log.i("NewsDetailsVideo", "getNewsContent|onSuccess|" + fragment.type);
            //视频新闻
            if ("video".equals(fragment.type) && newsContent.getUrl_info() != null &&
                    newsContent.getUrl_info().size() > 0) {
                // The first value passed to playFromInfo is the entry's video time.
                src = newsContent.getUrl_info().get(0).getVideo_time();
                String videoUrl = newsContent.getUrl_info().get(0).getVideo_url();
                title = newsContent.getUrl_info().get(0).getTitle();
                pv = newsContent.getUrl_info().get(0).getVisit();
                url = newsContent.getUrl_info().get(0).getUrl();

                image_info = newsContent.getUrl_info().get(0).getImage_info();

                //读取info里面的数据资料
                fragment.playFromInfo(src, title, videoUrl, pv, url, image_info);
            } else
                UiHelper.showShortToast("非视频新闻");
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // This runs whether or not the fragment is still added.
        UiHelper.showToast("获得新闻内容失败|" + errorCode + "|" + errorMessage);
    }
}
