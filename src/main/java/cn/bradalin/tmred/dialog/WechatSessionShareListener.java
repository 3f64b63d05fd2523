/*
 * Handles the WeChat session row of the share dialog. It reports a click under the given page
 * name. If WeChat is installed, it resets AppConfig.progressMax to 0 and builds the share card
 * through showFeedShare with share type 0; otherwise it shows a not-installed toast. The share
 * dialog is cancelled either way.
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

final class WechatSessionShareListener implements View.OnClickListener {
	final String pageName;
	final IWXAPI api;
	final Activity activity;
	final Bitmap bitmap;
	final ViewGroup container;
	final FeedItemBean feedItem;
	final AlertDialog dialog;

	WechatSessionShareListener(String pageName, IWXAPI api, Activity activity, Bitmap bitmap,
			ViewGroup container, FeedItemBean feedItem, AlertDialog dialog) {
		this.pageName = pageName;
		this.api = api;
		this.activity = activity;
		this.bitmap = bitmap;
		this.container = container;
		this.feedItem = feedItem;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		ReportUtils.reportClick(pageName, "wxscenesession");
		if (api.isWXAppInstalled()) {
			// progressMax is static state in AppConfig, reset here before each new share starts.
			AppConfig.progressMax = 0;
			FeedActionDialogs.showFeedShare(activity, bitmap, container, 0, api, feedItem);
		} else {
			Toast.makeText(activity, R.string.noinstalledweixin, Toast.LENGTH_SHORT).show();
		}
		// cancel rather than dismiss also fires any cancel listener set on the dialog.
		dialog.cancel();
	}
}
