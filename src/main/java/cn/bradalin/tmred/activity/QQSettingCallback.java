/*
 * Handles replies to the receive switch and unbind requests; action is "open", "close" or
 * "unbind", must be non-null for the equals checks, and picks what changes on success and what
 * reverts on failure.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

class QQSettingCallback extends JsonResponseHandler {
	
	final String action;
	final QQBindActivity activity;
	
	QQSettingCallback(QQBindActivity activity, Context context, String key,
	            boolean showResponse, String action) {
		super(context, key, showResponse);
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			int code = response.getInt("code");
			if (code == 200) {
				if (action.equals("unbind")) {
					DataStore.updateQqBind(null, activity.openId);
					activity.receiveEnabled = true;
					activity.bindStatus = null;
					activity.showPopup("成功与QQ解除绑定");
					activity.updateBindViews(0);
				} else {
					if (action.equals("close")) {
						// The receive flag is stored per account under openId + "qqreceive", 0 for
						// close and 1 for open.
						activity.setLocalInt(activity.openId + "qqreceive", 0);
					} else if (action.equals("open")) {
						activity.setLocalInt(activity.openId + "qqreceive", 1);
					}
				}
			} else {
				// Non-200 replies show the server message when present, else a default text.
				String message = "操作失败";
				if (response.has("message")) {
					message = response.getString("message");
				}
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(Throwable throwable) {
		// The switch was flipped before the request, so a failure flips it and receiveEnabled
		// back; a failed unbind only toasts.
		if (action.equals("close")) {
			activity.receiveEnabled = true;
			activity.associationSwitch.setImageResource(R.drawable.on);
		} else if (action.equals("open")) {
			activity.receiveEnabled = false;
			activity.associationSwitch.setImageResource(R.drawable.off);
		}
		Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
	}
}
