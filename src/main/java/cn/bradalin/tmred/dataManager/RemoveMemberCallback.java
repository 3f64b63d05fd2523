/*
 * Reports the result of removing a family member. Code 200 calls onSuccess and makes no local
 * change here; other codes toast the server message. A transport failure calls onFailure and then
 * toasts netfail. A missing code or any other exception is printed, and no callback runs.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

/**
 * 移除成员
 */
final class RemoveMemberCallback extends JsonResponseHandler {
    final ResultCallback callback;

    RemoveMemberCallback(Context ctx, String url, boolean b, ResultCallback callback) {
        super(ctx, url, b);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int code = json.getInt("code");
            if (code == 200) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (json.has("message")) {
                    Toast.makeText(SharedDependencies.context, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if (callback != null) {
            callback.onFailure();
        }

        Toast.makeText(SharedDependencies.context, R.string.netfail, Toast.LENGTH_SHORT).show();
    }
}
