/*
 * Handles the JSON reply to a password login. A 200 reply is accepted only when the stamp sent
 * with the request matches the client_stamp echoed in the data. A match saves the token, registers
 * push tokens and asks the activity to fetch user info. A mismatch, or a non-200 code, puts a
 * message in the error text; a non-200 code also disables the next button. Loading is hidden
 * before parsing, and JSON errors are only logged.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.push.PushHelper;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.google.gson.JsonSyntaxException;
import com.evrovan.teemo.push.DeviceToken;
import com.evrovan.teemo.pushlibrary.PushManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordLoginResponseHandler extends JsonResponseHandler {

    final InputPswActivity activity;
    /**
     * The stamp generated for this request, kept so the reply can be checked against it.
     */
    final String clientStamp;

    PasswordLoginResponseHandler(InputPswActivity activity, Context pContext, String url, boolean bShowLoading, String stamp) {
        super(pContext, url, bShowLoading);
        this.activity = activity;

        clientStamp = stamp;
    }

    @Override
    public void onSuccess(JSONObject rootObj) {
        try {
            activity.hideLoading();
            int erroCode = rootObj.getInt("code");
            if (erroCode == 200) {
                // parseData turns the data object into string pairs; client_stamp, token and the
                // fields given to fetchUserInfo are all read from this map.
                HashMap<String, String> data = parseData(rootObj);

                // 用于登录验证
                boolean validRequest = activity.checkRequestValid(clientStamp, data.get("client_stamp"));
                LogUtils.logInfo(activity.TAG, "alex phone login : request valid:" + validRequest);
                if (validRequest) {
                    // The token is stored before push registration and before the user-info fetch
                    // below.
                    PreferenceStore.getInstance().setToken(data.get("token"));
                    // The log shows only whether the passport login holds a token, as *** or null.
                    LogUtils.logMessage("@@@@@@@@@@LOGIN_MOBILE_LOGIN|token|" + (activity.passportLogin.getToken() != null ? "***" : "null"));

                    PushManager.getInstance().init(AppContextLike.getContext());
                    final List<DeviceToken> pushInfos = PushManager.getInstance().getDeviceTokens(AppContextLike.getContext());
                    //有已保存的推送信息则逐个注册，否则执行普通注册
                    if(!pushInfos.isEmpty()){
                        // Each saved device token is sent to the server with its channel. When
                        // none are saved, a new registration is requested instead.
                        for(DeviceToken pushInfo:pushInfos){
                            PushHelper.getInstance().sendClientIdToServer(AppContextLike.getContext(), pushInfo.getToken(), pushInfo.getChannel());
                        }
                    }else {
                        PushHelper.getInstance().registerPushToken(AppContextLike.getContext());
                    }

                    activity.fetchUserInfo(data);

                } else {
                    LogUtils.logInfo(activity.TAG, "alex phone login : request valid failed, 疑似遭到中间人攻击");
                    activity.errorText.setText(R.string.lopgin_invalide);
                    Toast.makeText(activity, activity.errorText.getText(), Toast.LENGTH_LONG).show();
                }
            } else {
                // Code 20206 and a reply with no message both show error_pwd; other codes show the
                // server's message.
                if (erroCode == 20206) {
                    activity.errorText.setText(R.string.error_pwd);
                } else if (rootObj.has("message")) {
                    activity.errorText.setText(rootObj.getString("message"));
                } else {
                    activity.errorText.setText(R.string.error_pwd);
                }
                activity.errorText.setVisibility(View.VISIBLE);
                // The next button is made unclickable, disabled and given the disabled background
                // together.
                activity.nextButton.setClickable(false);
                activity.nextButton.setEnabled(false);
                activity.nextButton.setBackgroundResource(R.drawable.btn_disabled);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.logException(activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.logException(activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // On network failure, loading is cleared and a toast is shown; the error text and button
        // are left as they were.
        activity.hideLoading();
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
