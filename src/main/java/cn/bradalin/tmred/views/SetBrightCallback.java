/*
 * Receives the server's reply to a brightness change and shows a toast on the bright view's
 * context when the request fails or the reply's code is not 200; a 200 reply shows nothing.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置亮度时的网络请求数据的回调
 */
class SetBrightCallback extends JsonResponseHandler {
	
	final BrightSeekbarView brightView;

	/**
	 * Instantiates a new set bright callback.
	 */
	SetBrightCallback(BrightSeekbarView brightView, Context ct, String url,
                         boolean isReslove) {
		super(ct, url, isReslove);
		this.brightView = brightView;
	}

	/**
	 * 请求成功时回调方法.
	 *
	 * @param result the result
	 */
	@Override
	public void onSuccess(JSONObject result) {
		try {
			int code = result.getInt("code");
			// A non-200 code shows the server's own "message" text; a reply missing "code" or
			// "message" throws JSONException, which ends the handler with no toast.
			if (code != 200) {
				Toast.makeText(brightView.context, result.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JsonSyntaxException e1) {
			Toast.makeText(brightView.context, R.string.get_data_failed, Toast.LENGTH_SHORT)
					.show();
		} catch (JSONException e) {
		}
	}

	/**
	 * 请求失败时回调方法.
	 *
	 * @param error the failure cause
	 */
	@Override
	public void onFailure(Throwable error) {
		// A failed request always gets the fixed failure string, whatever the cause.
		Toast.makeText(brightView.context, R.string.set_bright_failed, Toast.LENGTH_SHORT)
				.show();
	}
}
