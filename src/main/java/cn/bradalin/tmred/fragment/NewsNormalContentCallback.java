/*
 * Fills a normal news detail page from a content response. Only the types "", "hot" and "top" are
 * shown; any other type gets a toast. From the first url_info entry it sets the title, source and
 * time, passes the body and images to showContent and the similar items to showList, and then
 * reports a click through NewsTracker. Failures show a toast with the error code and message.
 */
package cn.bradalin.tmred.fragment;

import android.util.Log;
import android.view.View;

import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.utils.NewsTracker;
import cn.bradalin.tmred.utils.UiHelper;

import java.util.List;

/**
 * 普通新闻内容回调
 */
class NewsNormalContentCallback implements
        TypedResponseHandler.HttpResultCallback<NewsContentDataBean> {
    private final NewsDetailsNormalFragment fragment;

    NewsNormalContentCallback(NewsDetailsNormalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(NewsContentDataBean newsContent) {
        // These two steps run even when the fragment is no longer added. The share listeners later
        // read newsContent for their reports.
        fragment.newsContent = newsContent;
        fragment.contentLayout.setVisibility(View.VISIBLE);
        if (fragment.isAdded()) {
            Log.i("NewsTabContentFragment", "getNewsContent|onSuccess|" + fragment.type);
            //==============处理普通新闻
            if ("".equals(fragment.type) || "hot".equals(fragment.type) || "top".equals(fragment.type)) {
                // A null or empty url_info leaves the layout visible but fills in no text and
                // sends no report.
                if (newsContent.getUrl_info() != null && newsContent.getUrl_info().size() > 0) {
                    String body = newsContent.getUrl_info().get(0).getContent();
                    List<NewsContentDataBean.ImageInfo> image_info = newsContent.getUrl_info().get(0).getImage_info();
                    List<NewsListDataBean.NewsListInfo> similar_url = newsContent.getUrl_info().get(0).getSimilar_url();
                    //读取info里面的数据资料, 设置标题, 来源
                    fragment.titleTv.setText(newsContent.getUrl_info().get(0).getTitle());
                    fragment.fromTv.setText(newsContent.getUrl_info().get(0).getSource());
                    fragment.timeTv.setText(newsContent.getUrl_info().get(0).publishTime());
                    //显示body
                    fragment.showContent(body, image_info);
                    //显示底部列表
                    fragment.showList(similar_url);

                    //上报点击
                    if (fragment.isPush) {
                        // Only the push branch changes the tracker's shared source field, setting
                        // it to "push". The click report is sent the same way in both branches.
                        NewsTracker.getInstance().source = "push";
                        NewsTracker.getInstance()
                                .trackNewsClick(newsContent.getUrl_info().get(0).getTitle(),
                                        newsContent.getUrl_info().get(0).getUrl(),
                                        String.valueOf(newsContent.getUrl_info().get(0).getGid()),
                                        true);
                    } else {

                        NewsTracker.getInstance()
                                .trackNewsClick(newsContent.getUrl_info().get(0).getTitle(),
                                        newsContent.getUrl_info().get(0).getUrl(),
                                        String.valueOf(newsContent.getUrl_info().get(0).getGid()),
                                        true);
                    }
                }
            } else {
                UiHelper.showShortToast("非普通新闻");
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // This runs whether or not the fragment is still added.
        UiHelper.showToast("获得新闻内容失败|" + errorCode + "|" + errorMessage);
    }
}
