package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.bradalin.tmred.activity.WeiboShareActivity;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.ShareUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The video variant of {@link FeedShareTask}: saves the rendered video card to a file, then shares
 * the card to Weibo (type 1) or WeChat (any other type). A video feed always shares the card
 * alone. The container is cleared after the share call returns.
 */
final class VideoShareTask implements Runnable {
	final Activity activity;
	final ScrollView scrollView;
	final int shareType;
	final FeedItemBean feedItem;
	final IWXAPI wxApi;
	final ViewGroup container;

	VideoShareTask(Activity activity, ScrollView scrollView, int shareType,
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
		// Both share paths read the saved file.
		ShareUtil.getInstance().saveViewToFile(activity, scrollView);
		if (shareType == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, WeiboShareActivity.class);
			intent.putExtra("content",
					"用照片记录宝贝成长，与家人一起共享，分享自 @示例账号");
			intent.putExtra("type", shareType);
			activity.startActivity(intent);
		} else {
			ShareUtil.getInstance().shareViewToWeixin(wxApi, scrollView, activity, shareType);
		}
		container.removeAllViews();
	}
}
