/*
 * Task that shares a feed item as a whole after rendering the scroll view to a file. Unlike
 * FeedShareTask, it ignores the image count and adds no caption. Type 1 always passes the photos
 * flag and the feed to WeiboShareActivity, and any other type always uses shareFeedToWeixin.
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

final class WeiboFeedShareTask implements Runnable {
	final Activity activity;
	final ScrollView scrollView;
	final int shareType;
	final FeedItemBean feedItem;
	final IWXAPI wxApi;
	final ViewGroup container;

	WeiboFeedShareTask(Activity activity, ScrollView scrollView, int shareType,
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
		// Rendering to a file comes first so both branches share the saved image.
		ShareUtil.getInstance().saveViewToFile(activity, scrollView);
		if (shareType == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, WeiboShareActivity.class);
			intent.putExtra("type", shareType);
			intent.putExtra("photos", 1);
			intent.putExtra("Feed", feedItem);
			activity.startActivity(intent);
		} else {
			ShareUtil.getInstance().shareFeedToWeixin(wxApi, scrollView,
					activity, shareType, feedItem);
		}
		// Emptying the container at the end removes the rendered view in both branches.
		container.removeAllViews();
	}

}
