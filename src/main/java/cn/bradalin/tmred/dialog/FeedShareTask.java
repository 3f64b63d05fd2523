/*
 * Task that shares a feed item after rendering the given scroll view to a file. A share type of 1
 * opens WeiboShareActivity with a fixed caption; any other type goes through ShareUtil to WeChat.
 * In both cases the container is emptied at the end.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.bradalin.tmred.activity.WeiboShareActivity;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.ShareUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;

final class FeedShareTask implements Runnable {
	final Activity activity;
	final ScrollView scrollView;
	final int shareType;
	final FeedItemBean feedItem;
	final IWXAPI wxApi;
	final ViewGroup container;

	FeedShareTask(Activity activity, ScrollView scrollView, int shareType,
			FeedItemBean feedItem, IWXAPI wxApi, ViewGroup container) {
		this.activity = activity;
		this.scrollView = scrollView;
		this.shareType = shareType;
		this.feedItem = feedItem;
		this.wxApi = wxApi;
		this.container = container;
	}

	@Override
	public void run() {
		// The view is saved to a file before either branch runs, so both share paths use the
		// rendered image.
		ShareUtil.getInstance().saveViewToFile(activity, scrollView);
		if (shareType == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, WeiboShareActivity.class);
			intent.putExtra("content",
					"用照片记录宝贝成长，与家人一起共享，分享自 @示例账号");
			intent.putExtra("type", shareType);
			// The photos flag and the feed bean are added only when the item has more than one
			// image; a null or single-image list sends just the caption and type.
			if (feedItem.imgList != null && feedItem.imgList.size() > 1) {

				intent.putExtra("photos", 1);
				intent.putExtra("Feed", feedItem);

			}
			activity.startActivity(intent);
		} else {
			// Items with more than one image are shared as a whole feed, while any other item is
			// shared as a plain view image.
			if (feedItem.imgList != null && feedItem.imgList.size() > 1) {
				ShareUtil.getInstance().shareFeedToWeixin(wxApi, scrollView,
						activity, shareType, feedItem);
			} else {
				ShareUtil.getInstance().shareViewToWeixin(wxApi, scrollView,
						activity, shareType);
			}

		}
		// Clearing the container also removes the scroll view that was just rendered.
		container.removeAllViews();
	}

}
