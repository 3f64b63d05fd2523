/*
 * Handles the reply to renaming a friend. Code 200 calls the callback's onSuccess, and any other
 * code shows the server's "message" if there is one. A network error only shows the
 * network-failure toast, so the callback hears of success alone.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateFriendNameHandler extends cn.bradalin.tmred.http.JsonResponseHandler {
    final ResultCallback callback;

    UpdateFriendNameHandler(Context context, String url, boolean showToast, ResultCallback resultCallback) {
        super(context, url, showToast);
        this.callback = resultCallback;
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        UiHelper.showToastRes(R.string.netfail);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            LogUtils.d("updateTMfriendName----", response.toString());
            try {
                // A missing "code" throws JSONException, which is printed and otherwise ignored,
                // so no toast and no callback follow.
                if (response.getInt("code") == 200) {
                    if (this.callback != null) {
                        this.callback.onSuccess();
                    }
                } else if (response.has("message")) {
                    UiHelper.showToast(response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
