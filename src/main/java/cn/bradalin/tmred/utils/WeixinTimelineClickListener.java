/*
 * Handles the WeChat moments option of the share dialog. When WeChat is installed it sends the
 * bitmap as an image to the timeline, type 2, matching ShareUtil.WXPYQ; otherwise it shows a
 * toast.
 */
package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;

import com.tencent.mm.sdk.openapi.IWXAPI;

class WeixinTimelineClickListener implements View.OnClickListener
{

	final ShareUtil outer;
	final IWXAPI api;
	final Activity activity;
	final Bitmap bitmap;
	final AlertDialog dialog;


	WeixinTimelineClickListener(ShareUtil outer, IWXAPI api,
			Activity activity, Bitmap bitmap, AlertDialog dialog)
	{
		this.outer = outer;
		this.api = api;
		this.activity = activity;
		this.bitmap = bitmap;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if (api.isWXAppInstalled())
		{
			AppConfig.progressMax = 2;
			// sendBitmapToWeixin recycles this bitmap after building the thumbnail, so the bitmap
			// is used up by this call.
			outer.sendBitmapToWeixin(activity, bitmap, api, 2);
		} else
		{
			Toast.makeText(activity, R.string.noinstalledweixin,
					Toast.LENGTH_SHORT).show();
		}
		// The dialog is cancelled whether or not anything was sent.
		dialog.cancel();

	}

}
