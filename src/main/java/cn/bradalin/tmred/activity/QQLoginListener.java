/*
 * Receives the login SDK's results for QQBindActivity: a JSONObject result goes to
 * onLoginComplete, errors appear as a toast, and cancels are only logged.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import cn.bradalin.tmred.utils.LogUtils;

import org.json.JSONObject;

class QQLoginListener implements IUiListener {
	
	final QQBindActivity activity;
	
	QQLoginListener(QQBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		// Results of any other type reach only the debug log.
		if (response instanceof JSONObject) {
			JSONObject json = (JSONObject) response;
			activity.onLoginComplete(json);
		}
		// response.toString() throws if the login reports a null result.
		LogUtils.debug(activity.TAG, "onComplete info:" + response.toString());
	}

	@Override
	public void onError(UiError error) {
		LogUtils.debug(activity.TAG, "onError info:" + error.toString());
		// The toast shows the error's toString text as is.
		String mes = error.toString();
		Toast.makeText(activity, mes, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		LogUtils.debug(activity.TAG, "onCancel info");
	}
}
