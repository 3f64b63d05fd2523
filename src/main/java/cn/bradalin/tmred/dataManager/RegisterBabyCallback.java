/*
 * Handles the reply to the bind-confirm request sent by registerBaby. On code 200 it parses "data"
 * with the shared Gson into a UserInfo; other codes show the server message. Exceptions are
 * printed and swallowed, and a transport failure only shows the netfail toast, never calling the
 * callback.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

/**
 * 注册宝宝的回调
 */
final class RegisterBabyCallback extends JsonResponseHandler {
    final ResultCallback callback;

    RegisterBabyCallback(Context ctx, String url, boolean bool, ResultCallback callback) {
        super(ctx, url, bool);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int code = json.getInt("code");
            // Only code 200 calls back, with the bound watch read from data; other codes show the
            // server message if any.
            if (code == 200) {
                if (callback != null) {
                    // optString returns "" when "data" is missing, and Gson parses "" to null, so
                    // onSuccess may receive null.
                    callback.onSuccess(SharedDependencies.gson.fromJson(json.optString("data"), UserInfo.class));
                }
            } else {
                // 打印输出错误信息，给用户提醒
                if (json.has("message")) {
                    String msg = json.getString("message");
                    UiHelper.showToast(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        UiHelper.showToastRes(R.string.netfail);
    }
}
