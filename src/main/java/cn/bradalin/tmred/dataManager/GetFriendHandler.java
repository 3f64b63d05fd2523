/*
 * Handles the reply that fetches one friend's details. On code 200 with a "data" object, Gson
 * decodes that object into a TMFriendBean and hands it to the callback. A non-200 code with a
 * "message" reports failure through TimoFriendApi.notifyFailure without showing the message. A
 * network error reports failure and then shows the network-failure toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

final class GetFriendHandler extends cn.bradalin.tmred.http.JsonResponseHandler {
    final ResultCallback callback;

    GetFriendHandler(Context context, String url, boolean showToast, ResultCallback resultCallback) {
        super(context, url, showToast);
        this.callback = resultCallback;
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        TimoFriendApi.notifyFailure(this.callback);
        UiHelper.showToastRes(R.string.netfail);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            LogUtils.d("getTMfriend", response.toString());
            try {
                if (response.getInt("code") == 200) {
                    // A 200 reply without "data" calls nothing on the callback, so the caller gets
                    // neither success nor failure.
                    if (response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        Type type = new FriendType(this).getType();
                        // The object is turned back into text so Gson, not org.json, builds the
                        // bean from it.
                        TMFriendBean friendBean = SharedDependencies.gson.fromJson(data.toString(), type);
                        if (this.callback != null) {
                            this.callback.onSuccess(friendBean);
                        }
                    }
                } else if (response.has("message")) {
                    // The server message is checked for but not shown; only the failure is passed
                    // on.
                    TimoFriendApi.notifyFailure(this.callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
