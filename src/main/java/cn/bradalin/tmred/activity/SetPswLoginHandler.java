/*
 * Handles the login response for the set-password screen. On success it hides the loading view
 * first. With code 200 it parses the user data, logs in with it, stores the token locally, starts
 * the TCP service and opens the first-login profile editor. Any other code shows the server
 * message in the error text. Failures also hide the loading view before the base handler deals
 * with them.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

/**
 * 密码登录响应处理器
 */
class SetPswLoginHandler extends JsonResponseHandler {
    private final SetPswActivity activity;

    SetPswLoginHandler(SetPswActivity activity, Context context, String errorMsg, boolean showDialog) {
        super(context, errorMsg, showDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            activity.hideLoading();
            if (response.getInt("code") == 200) {
                HashMap<String, String> userData = parseData(response);
                activity.loginWithToken(userData);
                activity.setLocalString("token", userData.get("token"));
                activity.startTcpService();
                
                Intent intent = new Intent();
                intent.setClass(activity, FirstLoginEditDataActivity.class);
                // The profile editor receives the parsed avatar URL, unique name and token, with
                // JumpType set to 0.
                intent.putExtra("avatarurl", userData.get("avatarurl"));
                intent.putExtra("uniqname", userData.get("uniqname"));
                intent.putExtra("token", userData.get("token"));
                intent.putExtra("JumpType", 0);
                activity.startActivity(intent);
            } else {
                activity.errorText.setText(response.getString("message"));
                activity.errorText.setVisibility(View.VISIBLE);
            }
        } catch (JsonSyntaxException e) {
            // Parse errors are only logged, so the loading view is already hidden but the user
            // sees no error.
            LogUtils.e(activity.tag, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.e(activity.tag, e.getMessage(), e);
        }
    }

    /**
     * Hides loading and defers to the base handler, which is built with its own error message and a dialog flag.
     */
    @Override
    public void onFailure(Throwable error) {
        activity.hideLoading();
        super.onFailure(error);
    }
}
