/*
 * Click handler for the Weibo share choice. It records the click under the given source, sets the
 * global progress maximum to 1, and starts the feed share with type 1. Unlike the WeChat handler,
 * it checks for no installed app before starting.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.ReportUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;

final class WeiboTimelineShareListener implements
		android.view.View.OnClickListener {

	final IWXAPI wxApi;
	final Activity activity;
	final FeedItemBean feedItem;
	final AlertDialog dialog;
	final Bitmap bitmap;
	final ViewGroup container;
	final String source;

	WeiboTimelineShareListener(String source, Activity activity,
			Bitmap bitmap, ViewGroup container, IWXAPI wxApi,
			FeedItemBean feedItem, AlertDialog dialog) {
		this.source = source;
		this.activity = activity;
		this.bitmap = bitmap;
		this.container = container;
		this.wxApi = wxApi;
		this.feedItem = feedItem;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ReportUtils.reportClick(source, "weibotimeline");
		// progressMax must be set before showFeedShare, since it is a shared static that the
		// WeChat path sets to 2.
		AppConfig.progressMax = 1;
		FeedActionDialogs.showFeedShare(activity, bitmap, container, 1, wxApi,
				feedItem);
		// The choice dialog is cancelled after the share has started.
		dialog.cancel();
	}

}
