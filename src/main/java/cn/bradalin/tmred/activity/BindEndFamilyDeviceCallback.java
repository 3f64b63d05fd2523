/*
 * Response handler that passes a device-info reply to parseDeviceInfo together with
 * BindEndFamilyViewActivity. JSON errors are logged under the activity's TAG, and network failures
 * are ignored.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindEndFamilyDeviceCallback extends JsonResponseHandler {
    final BindEndFamilyViewActivity activity;

    BindEndFamilyDeviceCallback(BindEndFamilyViewActivity activity, Context context, String msg, boolean showToast) {
        super(context, msg, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            // Nothing returned by this call is kept here, so any effect on the activity comes from
            // inside parseDeviceInfo.
            parseDeviceInfo(object, this.activity);
        } catch (JsonSyntaxException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
