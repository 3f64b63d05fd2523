package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.AutoSwitchBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response to saving the auto power settings. On code 200, it sets the activity's
 * switchState to 0 and saves the current on and off minutes through appSettings. A
 * JsonSyntaxException shows a get-data-failed toast, a JSONException is ignored, and a request
 * failure shows a fixed failure toast.
 */
class AutoShutSaveCallback extends JsonResponseHandler {
    final AutoShutActivity activity;

    AutoShutSaveCallback(AutoShutActivity activity, Context context, String url, boolean showProgressDialog) {
        super(context, url, showProgressDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            int statusCode = jsonObject.getInt("code");
            if (statusCode == 200) {
                AutoSwitchBean autoSwitchBean = new AutoSwitchBean();
                // switchState is set before the bean is filled, so open is always saved as 0 on
                // this path.
                activity.switchState = 0;
                autoSwitchBean.off = activity.offMinutes;
                autoSwitchBean.on = activity.onMinutes;
                autoSwitchBean.open = activity.switchState;
                activity.appSettings.saveAutoSwitch(activity.userId, autoSwitchBean);
            }
        } catch (JsonSyntaxException e) {
            Toast.makeText(activity, R.string.get_data_failed,
                    Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
        }
    }

    @Override
    public void onFailure(Throwable error) {
        Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
    }
}
