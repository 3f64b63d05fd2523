/*
 * Applies the reply to a hand setting change. On code 200 it shows one of the two buttons and
 * hides the other according to the requested mode; otherwise it toasts the server message.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class HandsSetCallback extends JsonResponseHandler {

	final HandsSetActivity activity;
	final int mode;

	HandsSetCallback(HandsSetActivity activity, Context context, String deviceid,
			boolean showWaitCursor, int mode) {
		super(context, deviceid, showWaitCursor);
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onSuccess(JSONObject resp) {
		try {
			int code = resp.getInt("code");
			if (code == 200) {
				// Mode 1 shows leftButton and removes rightButton from the layout; any other mode
				// does the reverse.
				if(mode == 1) {
					activity.leftButton.setVisibility(View.VISIBLE);
					activity.rightButton.setVisibility(View.GONE);
				}else{
					activity.rightButton.setVisibility(View.VISIBLE);
					activity.leftButton.setVisibility(View.GONE);
				}
			} else {
				// A missing "message" gives a toast with empty text rather than an exception.
				String message = resp.has("message") ? resp
						.getString("message") : "";
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JsonSyntaxException e) {
			LogUtils.error(activity.tag, e.getMessage(), e);
		} catch (JSONException e) {
			LogUtils.error(activity.tag, e.getMessage(), e);
		}
	}

	/**
	 * Network failures show the netfail string and leave both buttons unchanged.
	 */
	@Override
	public void onFailure(Throwable e) {
		Toast.makeText(activity, R.string.netfail, Toast.LENGTH_SHORT).show();
	}

}
