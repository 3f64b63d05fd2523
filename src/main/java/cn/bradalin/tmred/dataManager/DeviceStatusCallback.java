package cn.bradalin.tmred.dataManager;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the device status result codes to a callback or a toast; the first context goes to the base
 * class, toastContext is used for toasts.
 */
final class DeviceStatusCallback extends JsonResponseHandler {
	final ResultCallback callback;
	final Context context;

	DeviceStatusCallback(Context context, String url, boolean isCache, ResultCallback resultCallback, Context toastContext) {
		super(context, url, isCache);
		this.callback = resultCallback;
		this.context = toastContext;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// A null response throws NullPointerException here, since there is no null check and
			// only JSONException is caught.
			if (response.getInt("code") == 200) {
				callback.onSuccess(response);
			} else if (response.getInt("code") == 1006) {
				Toast.makeText(this.context, "手表未联网，请查看网络。", Toast.LENGTH_SHORT).show();
			} else if (response.getInt("code") == 1002) {
				Toast.makeText(this.context, "宝宝还未绑定手表", Toast.LENGTH_SHORT).show();
			} else if (response.getInt("code") == 5000) {
				// 5000 is passed through to onSuccess like 200, and the caller must inspect the
				// code itself.
				callback.onSuccess(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable e) {
		super.onFailure(e);
		if (callback != null) {
			callback.onFailure(e);
		}
	}
}
