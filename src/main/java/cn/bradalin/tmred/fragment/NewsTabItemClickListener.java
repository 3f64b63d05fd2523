/*
 * Opens the detail page for a tapped news row and reports the tap. The item's id, type, url and
 * first topic are passed in a Bundle with the fragment's content type. The type then picks the
 * video, image-set or normal detail page.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NewsTracker;

/**
 * 新闻列表点击
 */
class NewsTabItemClickListener implements AdapterView.OnItemClickListener {
    private final NewsTabContentFragment fragment;

    NewsTabItemClickListener(NewsTabContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts header views. For example, with one header, a tap at position
        // 3 reads news index 2.
        int headerViewsCount = fragment.listView.getRefreshableView().getHeaderViewsCount();

        NewsListDataBean.NewsListInfo vo =
                fragment.adapter.getNewsList().get(position - headerViewsCount);
        //传递的数据
        Bundle data = new Bundle();
        data.putString("gid", vo.getDoc_id());
        data.putString("type", vo.getType());
        data.putString("label", fragment.contentType);
        LogUtils.debug("click", "url==========" + vo.getUrl());
        data.putString("url", vo.getUrl());
        // The topic extra is added only when the item has at least one topic.
        if (vo.getTopic() != null && vo.getTopic().size() > 0) {
            data.putString("topic", vo.getTopic().get(0));
        }
        LogUtils.debug("NewsTabContentFragment", "onItemClick|" + JsonUtils.toJson2(vo));
        //======跳转========
        switch (vo.getType()) {
            case "video":
                // A video page opens only while showMore is false. Otherwise nothing opens, but
                // the tap is still reported below.
                if (!fragment.showMore) {
                    FragmentPage.teemoNewsVideo.start(fragment.getActivity(), data);
                }
                break;
            case "tuji":
                FragmentPage.teemoNewsImage.start(fragment.getActivity(), data);
                break;
            default:
                FragmentPage.teemoNewsNormal.start(fragment.getActivity(), data);
                break;
        }
        //======上报点击======
        NewsTracker.getInstance().
                trackNewsItemClick(vo.getTitle(), vo.getUrl(), vo.getDoc_id(), vo.getSourceid() + ""
                        , vo.getTopic());
    }
}
