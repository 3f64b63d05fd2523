package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On a save response, reloads the ring list only when code is 200. Other codes are ignored
 * silently.
 */
class AlarmSaveCallback extends JsonResponseHandler {
    final AlarmRingActivity activity;

    AlarmSaveCallback(AlarmRingActivity activity, Context context, String token, boolean close) {
        super(context, token, close);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            int code = response.getInt("code");
            if (code == 200) {
                activity.loadRingList();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(activity.logTag, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(activity.logTag, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
