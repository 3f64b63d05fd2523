/*
 * Handles the reply to a verification-code login. A 200 reply parses the data, starts the
 * user-info fetch and saves the token locally. It then initializes services and opens
 * FirstLoginEditDataActivity with avatar, name, token and JumpType 0. Any other code shows the
 * server message in the error text. JSON errors are logged.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeLoginResponseHandler extends JsonResponseHandler {
    final InputVerifyCodeActivity activity;

    VerifyCodeLoginResponseHandler(InputVerifyCodeActivity activity, Context pContext, String url, boolean bShowLoading) {
        super(pContext, url, bShowLoading);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject rootObj) {
        try {
            try {
                activity.hideLoading();
                int errorcode = rootObj.getInt("code");
                if (errorcode == 200) {
                    HashMap<String, String> data = parseData(rootObj);
                    // fetchUserInfo is called before the token is saved locally and before
                    // services are initialized.
                    activity.fetchUserInfo(data);

                    String token = data.get("token");
                    activity.setLocalString("token", token);

                    //并且现在已经有有token了
                    activity.initServices();

                    Intent intent = new Intent();
                    intent.setClass(activity, FirstLoginEditDataActivity.class);
                    intent.putExtra("avatarurl", data.get("avatarurl"));
                    intent.putExtra("uniqname", data.get("uniqname"));
                    intent.putExtra("token", data.get("token"));
                    intent.putExtra("JumpType", 0);
                    activity.startActivity(intent);
                } else {
                    // A non-200 reply without a message throws JSONException here; it is logged
                    // and the error text stays unchanged.
                    activity.errorText.setText(rootObj.getString("message"));
                    activity.errorText.setVisibility(View.VISIBLE);
                }
            } catch (JsonSyntaxException e) {
                LogUtils.logException(InputVerifyCodeActivity.TAG, e.getMessage(), e);
            } catch (JSONException e) {
                LogUtils.logException(InputVerifyCodeActivity.TAG, e.getMessage(), e);
            }
        } finally {

        }
    }

    /**
     * Network failure hides the loading indicator, is logged and reported with the screen's network toast.
     */
    @Override
    public void onFailure(Throwable error) {
        activity.hideLoading();
        LogUtils.logException(InputVerifyCodeActivity.TAG, String.valueOf(error), error);
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
