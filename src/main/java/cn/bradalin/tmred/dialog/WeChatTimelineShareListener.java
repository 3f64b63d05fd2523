/*
 * Click handler for the WeChat timeline share choice. It records the click under the given source
 * and checks that WeChat is installed. If it is, it sets the global progress maximum to 2 and
 * starts the feed share with type 2; if not, it shows a toast. The choice dialog is cancelled in
 * either case.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.ReportUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;

final class WeChatTimelineShareListener implements
		android.view.View.OnClickListener {

	final IWXAPI wxApi;
	final Activity activity;
	final FeedItemBean feedItem;
	final AlertDialog dialog;
	final Bitmap bitmap;
	final ViewGroup container;
	final String source;

	WeChatTimelineShareListener(String source, IWXAPI wxApi, Activity activity,
			Bitmap bitmap, ViewGroup container, FeedItemBean feedItem,
			AlertDialog dialog) {
		this.source = source;
		this.wxApi = wxApi;
		this.activity = activity;
		this.bitmap = bitmap;
		this.container = container;
		this.feedItem = feedItem;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ReportUtils.reportClick(source, "wxtimeline");
		boolean isInstall = wxApi.isWXAppInstalled();
		if (isInstall) {
			// progressMax is a shared static, so it is set before showFeedShare and stays at 2
			// until another share path changes it.
			AppConfig.progressMax = 2;
			FeedActionDialogs.showFeedShare(activity, bitmap, container, 2,
					wxApi, feedItem);
		} else {
			Toast.makeText(activity,
					R.string.noinstalledweixin, Toast.LENGTH_SHORT).show();
		}
		// Runs on both branches, so the choice dialog closes even when WeChat is missing.
		dialog.cancel();
	}

}
