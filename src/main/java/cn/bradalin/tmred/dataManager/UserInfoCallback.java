/*
 * Passes the whole reply to parseUserInfoData with the shared context, without checking its code,
 * and then calls onSuccess. If parsing throws, the exception is printed and no callback runs. A
 * transport failure only shows the netfail toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

/**
 * 获得成员信息
 */
final class UserInfoCallback extends JsonResponseHandler {
    final ResultCallback callback;

    UserInfoCallback(Context ctx, String url, boolean b, ResultCallback callback) {
        super(ctx, url, b);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            parseUserInfoData(data, SharedDependencies.context);
            if (callback != null) {
                callback.onSuccess();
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
