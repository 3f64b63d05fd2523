package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response to setting the auto power times. Code 200 needs no action, and code 7001
 * shows the server's message as a toast when one is present. Other codes and a JSONException are
 * ignored, while JSON syntax errors and request failures show toasts.
 */
class AutoShutSetCallback extends JsonResponseHandler {
    final AutoShutActivity activity;

    AutoShutSetCallback(AutoShutActivity activity, Context context, String url, boolean showProgressDialog) {
        super(context, url, showProgressDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            int statusCode = jsonObject.getInt("code");
            if (statusCode == 200) {

            } else if (statusCode == 7001) {
                // A 7001 response without a message key shows nothing.
                if (jsonObject.has("message")) {
                    Toast.makeText(activity,
                            jsonObject.getString("message"), Toast.LENGTH_SHORT)
                            .show();
                }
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
