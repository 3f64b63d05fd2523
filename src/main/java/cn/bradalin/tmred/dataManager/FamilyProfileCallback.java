/*
 * Turns the server's reply to a family profile update into a call on the caller's ResultCallback.
 * A reply whose "code" is 200 calls onSuccess. Any other code, or a reply without an integer
 * "code", calls nothing. A transport failure runs the base handler's failure work, then the
 * caller's onFailure, then logs the error message.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新家庭信息回调
 */
final class FamilyProfileCallback extends JsonResponseHandler {
    /**
     * May be null; every use checks for it first.
     */
    final ResultCallback callback;

    FamilyProfileCallback(Context ctx, String url, boolean flag, ResultCallback callback) {
        super(ctx, url, flag);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        LogUtils.d("updateFamilyProfile", json.toString());
        if (json != null) {
            try {
                int code = json.getInt("code");
                if (code == 200) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        if (callback != null) {
            callback.onFailure();
        }
        LogUtils.d("updateFamilyProfile", e.getMessage());
    }
}
