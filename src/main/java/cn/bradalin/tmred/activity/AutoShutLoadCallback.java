package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.bean.AutoSwitchBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the scheduled power-on and power-off settings for AutoShutActivity. On response code 200,
 * it reads on, off and open from the data object and saves them for the user through appSettings.
 * It then copies them into the activity's minute and switch fields and refreshes the views. Other
 * codes, parse errors and request failures change nothing.
 */
class AutoShutLoadCallback extends JsonResponseHandler {
    final AutoShutActivity activity;

    AutoShutLoadCallback(AutoShutActivity activity, Context context, String url, boolean showProgressDialog) {
        super(context, url, showProgressDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            int statusCode = jsonObject.getInt("code");
            if (statusCode == 200) {
                AutoSwitchBean autoSwitchBean = new AutoSwitchBean();
                JSONObject data = jsonObject.getJSONObject("data");
                // Keys missing from data keep AutoSwitchBean's default values, which are then
                // saved and shown as if the server had sent them.
                if (data.has("on")) {
                    autoSwitchBean.on = data.getInt("on");
                }
                if (data.has("off")) {
                    autoSwitchBean.off = data.getInt("off");
                }
                if (data.has("open")) {
                    autoSwitchBean.open = data.getInt("open");
                }
                activity.appSettings.saveAutoSwitch(activity.userId, autoSwitchBean);
                // on and off become onMinutes and offMinutes, minute-of-day counts where 07:30 is
                // 450.
                activity.onMinutes = autoSwitchBean.on;
                activity.offMinutes = autoSwitchBean.off;
                activity.switchState = autoSwitchBean.open;
                activity.updateViews();
            }

        } catch (JsonSyntaxException ignored) {
        } catch (JSONException ignored) {
        }

    }

    @Override
    public void onFailure(Throwable error) {
    }
}
