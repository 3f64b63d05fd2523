/*
 * HTTP callback that parses the bind status JSON into the activity's bindStatus. It then caches
 * that status through DataStore under the activity's userId and refreshes the bind views with mode
 * 0.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneBindStatusCallback extends JsonResponseHandler {
    final PhoneBindActivity activity;

    PhoneBindStatusCallback(PhoneBindActivity activity, Context context, String userId, boolean autoRetry) {
        super(context, userId, autoRetry);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            activity.bindStatus = parseBindStatusInfo(json, activity);
            // A null parse result skips both the caching and the view refresh, so the screen stays
            // as it was.
            if (activity.bindStatus != null) {
                DataStore.savePhoneBind(activity, activity.bindStatus, activity.userId);
                activity.updateBindViews(0);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        LogUtils.error(activity.TAG, e.getMessage(), e);
    }
}
