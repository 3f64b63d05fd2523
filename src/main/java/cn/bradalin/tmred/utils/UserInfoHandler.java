/*
 * Response handler for ServerApi.syncUserInfo. A successful reply goes with the stored context to
 * the inherited parseUserInfoData, and exceptions from parsing and failed requests are ignored.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

/**
 * 响应UserInfo请求的回调类
 */
final class UserInfoHandler extends JsonResponseHandler {

    final Context context;

    UserInfoHandler(Context ctx, String url, boolean showLoading, Context context) {
        super(ctx, url, showLoading);
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            parseUserInfoData(data, context);
        } catch(Exception e) {
        }
    }

    @Override
    public void onFailure(Throwable err) {}
}
