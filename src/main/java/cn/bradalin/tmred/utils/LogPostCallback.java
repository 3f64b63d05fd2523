/*
 * Handles the reply to a network-log post. It reads the JSON "code" and writes a success line to
 * the local log for 200 or a failure line with the code otherwise. Parse errors are logged under
 * ReportUtils.TAG, and transport failures write a plain failure line.
 */
package cn.bradalin.tmred.utils;

import com.google.gson.JsonSyntaxException;

import cn.bradalin.tmred.http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LogPostCallback extends HttpCallback {
	
	@Override
	public void onSuccess(JSONObject data) {
		try {
			int postStatus = data.getInt("code");
			if (postStatus == 200) {
				Utils.writeLogIfSpace("log post success");
			} else {
				Utils.writeLogIfSpace("log post fail code:"+postStatus);
			}
		} catch (JsonSyntaxException e) {
			LogUtils.logError(ReportUtils.TAG,e.getMessage(), e);
		} catch (JSONException e) {
			LogUtils.logError(ReportUtils.TAG,e.getMessage(), e);
		}
	}
	
	@Override
	public void onFailure(Throwable t) {
		Utils.writeLogIfSpace("log post fail");
	}

}
