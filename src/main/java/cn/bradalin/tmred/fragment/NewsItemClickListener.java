/*
 * Opens a news item tapped in the fragment's list. The row is mapped to its data item, and the
 * item's id, type, url and first topic are packed into a Bundle. The page that matches the type is
 * started and the current activity is finished, after which the click is reported to NewsTracker
 * with the fragment's gid.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.news.NewsListDataBean.NewsListInfo;
import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NewsTracker;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final NewsDetailsNormalFragment fragment;

    NewsItemClickListener(NewsDetailsNormalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int headCount = fragment.listView.getHeaderViewsCount();
        // The position includes header rows, so the header count is subtracted: with two headers,
        // position 5 reads item 3.
        NewsListInfo newsInfo = fragment.adapter.getItems().get(position - headCount);
        Bundle data = new Bundle();
        data.putString("gid", newsInfo.getDoc_id());
        data.putString("type", newsInfo.getType());
        data.putString("label", "");
        LogUtils.d("click", "url==========" + newsInfo.getUrl());
        data.putString("url", newsInfo.getUrl());
        // Only the first topic is passed on; with a null or empty topic list the key is left out.
        if (newsInfo.getTopic() != null && newsInfo.getTopic().size() > 0) {
            data.putString("topic", newsInfo.getTopic().get(0));
        }
        LogUtils.d("NewsTabContentFragment", "onItemClick|" + JsonUtils.toJson2(newsInfo));
        switch (newsInfo.getType()) {
            case "video":
                FragmentPage.teemoNewsVideo.start(fragment.getActivity(), data);
                fragment.getActivity().finish();
                break;
            case "tuji":
                FragmentPage.teemoNewsImage.start(fragment.getActivity(), data);
                fragment.getActivity().finish();
                break;
            // Any type other than "video" or "tuji" opens the normal news page.
            default:
                FragmentPage.teemoNewsNormal.start(fragment.getActivity(), data);
                fragment.getActivity().finish();
                break;
        }
        NewsTracker.getInstance().trackClick(newsInfo.getTitle(), newsInfo.getUrl(), String.valueOf(newsInfo.getGid()), String.valueOf(fragment.gid));
    }
}
