/*
 * Fills the ring screen's list from the server's reply to a ring list request. It keeps either the
 * ring group or the voice group, depending on the screen's type, and redraws the ring views when
 * anything was found.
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

class AlarmRingLoadCallback extends JsonResponseHandler {
    final AlarmRingActivity activity;

    AlarmRingLoadCallback(AlarmRingActivity activity, Context context, String token, boolean close) {
        super(context, token, close);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Cleared before parsing, so if parsing throws, the list is left empty rather than
            // holding stale entries.
            activity.ringInfos.clear();
            HashMap<String, ArrayList<AlarmRingInfoBean>> map = parseAlarmRingInfo(response, activity);
            // Type 1 reads the alarm_ring group and every other type reads alarm_voice; a missing
            // key leaves ringInfos null.
            if (activity.ringOrAlarmType == 1) {
                activity.ringInfos = map.get("alarm_ring");
            } else {
                activity.ringInfos = map.get("alarm_voice");
            }
            // An empty or absent group skips the redraw, so the views keep whatever they showed
            // before.
            if (activity.ringInfos != null && activity.ringInfos.size() > 0) {
                activity.refreshRingViews();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(activity.logTag, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(activity.logTag, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        LogUtils.error(activity.logTag, error.getMessage(), error);
    }
}
