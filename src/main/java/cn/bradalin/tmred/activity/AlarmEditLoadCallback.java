/*
 * Handles the server response that lists alarm sounds for AlarmEditActivity. It empties the
 * activity's voice and ring lists, parses the JSON through parseAlarmRingInfo, and installs each
 * parsed list found under its key. It then asks the activity to redraw its ring views. Parse
 * errors and request failures are only logged under the activity's TAG.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.bean.AlarmRingInfoBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AlarmEditLoadCallback extends JsonResponseHandler {

    final AlarmEditActivity activity;

    AlarmEditLoadCallback(AlarmEditActivity activity, Context context, String url, boolean showProgressDialog) {
        super(context, url, showProgressDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // Both lists are cleared first. A key missing from the parsed map leaves that list
            // empty, and a parse exception leaves both empty without calling refreshRingViews.
            activity.voiceList.clear();
            activity.ringList.clear();
            HashMap<String, ArrayList<AlarmRingInfoBean>> alarmRingInfos = parseAlarmRingInfo(jsonObject, activity);
            if (null != alarmRingInfos.get("alarm_voice")) {
                activity.voiceList = alarmRingInfos.get("alarm_voice");
            }
            if (null != alarmRingInfos.get("alarm_ring")) {
                activity.ringList = alarmRingInfos.get("alarm_ring");
            }
            activity.refreshRingViews();
        } catch (JsonSyntaxException e) {
            LogUtils.error(activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        LogUtils.error(activity.TAG, error.getMessage(), error);
    }
}
