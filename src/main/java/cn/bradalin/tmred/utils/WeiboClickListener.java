/*
 * Handles the Weibo option of the share dialog. When the Weibo app supports the API, it stores the
 * dialog's bitmap in the shared ShareUtil and sends a text share, which picks that bitmap up as
 * its image; otherwise it shows a toast.
 */
package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

class WeiboClickListener implements View.OnClickListener
{

	final ShareUtil outer;
	final IWeiboShareAPI api;
	final Bitmap bitmap;
	final Activity activity;
	final AlertDialog dialog;

	WeiboClickListener(ShareUtil outer, IWeiboShareAPI api, Bitmap bitmap,
			Activity activity, AlertDialog dialog)
	{
		this.outer = outer;
		this.api = api;
		this.bitmap = bitmap;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if (api.isWeiboAppSupportAPI())
		{
			AppConfig.progressMax = 1;
			outer.setBitmap(bitmap);
			outer.sendTextToWeibo(activity, api, "标题");
		} else
		{
			Toast.makeText(activity, R.string.noinstalledsina,
					Toast.LENGTH_SHORT).show();
		}
		// The dialog is cancelled on both paths, whether or not anything was sent.
		dialog.cancel();

	}

}
