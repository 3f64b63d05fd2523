/*
 * Handles the WeChat chat option of the share dialog. When WeChat is installed it sends the chosen
 * bitmap as an image to a chat session, type 0, matching ShareUtil.WXHY; otherwise it shows a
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

class WeixinFriendClickListener implements View.OnClickListener
{

	final ShareUtil outer;
	final IWXAPI api;
	final Activity activity;
	final Bitmap selectBitMap;
	final AlertDialog dialog;

	WeixinFriendClickListener(ShareUtil outer, IWXAPI api,
			Activity activity, Bitmap selectBitMap, AlertDialog dialog)
	{
		this.outer = outer;
		this.api = api;
		this.activity = activity;
		this.selectBitMap = selectBitMap;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if (api.isWXAppInstalled())
		{
			AppConfig.progressMax = 0;
			// sendBitmapToWeixin recycles selectBitMap after building the thumbnail, so the bitmap
			// is used up by this call.
			outer.sendBitmapToWeixin(activity, selectBitMap,
					api, 0);
		} else
		{
			Toast.makeText(activity, R.string.noinstalledweixin,
					Toast.LENGTH_SHORT).show();
		}
		// The dialog is cancelled whether or not anything was sent.
		dialog.cancel();

	}

}
