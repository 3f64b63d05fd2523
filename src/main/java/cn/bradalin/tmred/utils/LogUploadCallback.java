/*
 * Handles the reply to a log-file upload. On code 200 it writes a success line, records today's
 * date as the upload marker unless the stored marker is "-1", and deletes the file. Any other
 * code, parse error or transport failure sets the marker to "-1" and keeps the file.
 */
package cn.bradalin.tmred.utils;

import com.google.gson.JsonSyntaxException;

import java.io.File;

import cn.bradalin.tmred.http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LogUploadCallback extends HttpCallback {
	
	final File logFile;
	LogUploadCallback(File logFile) {
		this.logFile=logFile;
	}
	
	@Override
	public void onSuccess(JSONObject data) {
		try {
			int postStatus = data.getInt("code");
			if (postStatus == 200) {
				Utils.writeLogIfSpace("log post success");
				
				// Once the marker is "-1", a later success does not overwrite it with a date.
				if (!PreferenceStore.getInstance().getUploadAdsorbLog().equals("-1")) {
					PreferenceStore.getInstance().setUploadAdsorbLog(
							TimeUtils.getNowDate());
				}
				// The file is removed only after the server reports 200.
				logFile.delete();
			} else {
				Utils.writeLogIfSpace("log post fail code:"+postStatus);
				PreferenceStore
						.getInstance()
						.setUploadAdsorbLog("-1");
			}
		} catch (JsonSyntaxException e) {
			LogUtils.logError(ReportUtils.TAG,e.getMessage(), e);
			PreferenceStore.getInstance()
					.setUploadAdsorbLog("-1");
		} catch (JSONException e) {
			LogUtils.logError(ReportUtils.TAG,e.getMessage(), e);
			PreferenceStore.getInstance()
					.setUploadAdsorbLog("-1");
		}
	}
	
	@Override
	public void onFailure(Throwable t) {
		Utils.writeLogIfSpace("log post fail");
		PreferenceStore.getInstance().setUploadAdsorbLog(
				"-1");
	}

}
