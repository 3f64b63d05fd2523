/*
 * Handles the server's reply to a friend request. The JSON body's numeric "code" decides the
 * outcome: 200 calls the optional ResultCallback's onSuccess, and any other code that carries a
 * "message" shows that message and calls onFailure. A network error shows the network-failure
 * toast and hands the callback to TimoFriendApi.notifyFailure.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ApplyFriendHandler extends cn.bradalin.tmred.http.JsonResponseHandler {
    /**
     * May be null: each direct call on it is guarded, and onFailure only passes it on to
     * TimoFriendApi.notifyFailure.
     */
    final ResultCallback callback;

    ApplyFriendHandler(Context context, String url, boolean showToast, ResultCallback resultCallback) {
        super(context, url, showToast);
        this.callback = resultCallback;
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        UiHelper.showToastRes(R.string.netfail);
        TimoFriendApi.notifyFailure(this.callback);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            LogUtils.d("applyTMfriend", response.toString());
            try {
                // A body without "code" throws JSONException, which is only printed, so the
                // callback then hears nothing; a non-200 reply without "message" also ends
                // silently.
                if (response.getInt("code") == 200) {
                    if (this.callback != null) {
                        this.callback.onSuccess();
                    }
                } else if (response.has("message")) {
                    UiHelper.showToast(response.getString("message"));
                    if (this.callback != null) {
                        this.callback.onFailure();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
