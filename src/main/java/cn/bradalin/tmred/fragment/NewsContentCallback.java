/*
 * Receives the loaded content for the image-news page. It stores the result on the fragment, swaps
 * the loading view for the content view, and for a "tuji" item shows the first entry's images with
 * the caption of image 0. A failed load only shows a toast with the error code and message.
 */
package cn.bradalin.tmred.fragment;

import android.util.Log;
import android.view.View;

import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.bean.news.NewsContentDataBean.ImageInfo;
import cn.bradalin.tmred.http.ApiClient;
import cn.bradalin.tmred.utils.UiHelper;

import java.util.List;

class NewsContentCallback implements ApiClient.HttpResultCallback<NewsContentDataBean> {
    final NewsDetailsImageFragment fragment;
    NewsContentCallback(NewsDetailsImageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onNewsContentLoaded(NewsContentDataBean newsResult) {
        // The result is stored before the isAdded check, so the share listeners can read
        // newsContent even if the views are not updated.
        fragment.newsContent = newsResult;
        if (fragment.isAdded()) {
            fragment.loadingView2.setVisibility(View.GONE);
            fragment.contentView.setVisibility(View.VISIBLE);
            Log.i("NewsDetailsImage", "getNewsContent|onSuccess|" + fragment.type);
            // A non-"tuji" type or an empty or null url_info list shows a toast instead of images.
            if (!"tuji".equals(fragment.type) || newsResult.getUrl_info() == null
                    || newsResult.getUrl_info().size() <= 0) {
                // 不是图集
                UiHelper.showShortToast("非图片新闻");
            } else {
                List<ImageInfo> list = newsResult.getUrl_info().get(0).getImage_info();
                fragment.showImages(list);
                fragment.showImageText(list, 0);
            }
        }
    }
    @Override
    public void onNewsContentFailed(int errorcode, String errorMsg) {
        UiHelper.showToast("获得新闻内容失败|" + errorcode + "|" + errorMsg);
    }
}
