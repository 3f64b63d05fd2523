/*
 * Turns replies to settings updates into ResultCallback calls, judging success by the integer
 * "code" field of the JSON rather than by transport success alone. A short "设置失败" toast is shown
 * through the shared context when the server rejects the change or the request fails.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置更新处理器
 * 
 * 
 */
final class SettingUpdateHandler extends JsonResponseHandler {
	final ResultCallback callback;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param url 请求地址
	 * @param paramResultCallback ResultCallback回调
	 */
	SettingUpdateHandler(Context context, String url, boolean paramBoolean,
			ResultCallback paramResultCallback) {
		super(context, url, paramBoolean);
		this.callback = paramResultCallback;
	}
	
	/**
	 * 成功时回调
	 */
	@Override
	public void onSuccess(JSONObject paramJSONObject) {
		try {
			// Throws JSONException when "code" is missing or not an integer; that path reports
			// failure to the callback without a toast.
			if (paramJSONObject.getInt("code") == 200) {
				if (this.callback != null)
					this.callback.onSuccess();
			} else {
				if (this.callback != null)
					this.callback.onFailure();
				Toast.makeText(SharedDependencies.context, "设置失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (this.callback != null)
				this.callback.onFailure();
		}
	}
	
	/**
	 * 失败时回调
	 */
	@Override
	public void onFailure(Throwable paramThrowable) {
		// The parent's handling runs before the toast and the callback.
		super.onFailure(paramThrowable);
		Toast.makeText(SharedDependencies.context, "设置失败", Toast.LENGTH_SHORT).show();
		if (this.callback != null)
			this.callback.onFailure();
	}
}
