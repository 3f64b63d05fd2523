/*
 * Handles the profile data result on first login. It stores the returned photo JSON and avatar URL
 * on the activity, sets the uploading flag and posts the activity's pending runnable.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import org.json.JSONObject;

class FirstLoginDataCallback implements ResultCallback {

	final FirstLoginEditDataActivity activity;

	FirstLoginDataCallback(FirstLoginEditDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... params) {

		// Progress is set to 0 at the start and to 1 on both the normal path and the exception
		// path.
		activity.updateProgress(0);
		try {
			// params[0] must be a JSONObject holding a "data" string; if it is not, the catch path
			// skips posting the pending runnable.
			JSONObject jo = (JSONObject)params[0];
			activity.photoJson = jo.getString("data");
			activity.photoUrlUnused = MemberDeviceUtils.getAvatarUrl(activity.photoJson);
			// A null or empty avatar URL marks the upload as not done.
			if(activity.photoUrlUnused == null || "".equals(activity.photoUrlUnused) || activity.photoUrlUnused == "")	{
				activity.uploading = false;
			} else {
				activity.uploading = true;
			}

			activity.handler.post(activity.pendingRunnable);
			activity.updateProgress(1);
		} catch (Exception e) {
			activity.updateProgress(1);
			e.printStackTrace();
		}
	
		
	}

	@Override
	public void onFailure(Object... params) {
		activity.uploading = false;
		activity.handler.post(activity.pendingRunnable);
		activity.updateProgress(1);
	}

}
