/*
 * Handles the reply to a bind request and routes it by code to a saved binding, a failure popup or
 * a force-bind dialog.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

class QQBindStatusCallback extends JsonResponseHandler {
	
	final QQBindActivity activity;
	
	QQBindStatusCallback(QQBindActivity activity, Context context, String key,
	            boolean showResponse) {
		super(context, key, showResponse);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// Hide the progress layout first so it closes for every code, and even when reading
			// the code throws.
			activity.popupLayout.setVisibility(View.GONE);
			int code = response.getInt("code");
			if (code == 200) {
				activity.bindStatus = parseBindStatusInfo(response, activity);
				// Mark the binding open before saving it.
				activity.bindStatus.setOpen(1);
				DataStore.saveQqBind(activity, activity.bindStatus, activity.openId);
				activity.updateBindViews(0);
			} else if (code == 1800) {
				activity.showPopup(activity.getString(R.string.bindfail));
				activity.updateBindViews(1);
			} else if (code == 1804) {
				activity.showBindDialog(0, R.string.qqbindforcedesc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable throwable) {
		Toast.makeText(activity, activity.getString(R.string.toast_network_exception), Toast.LENGTH_SHORT).show();
	}

}
