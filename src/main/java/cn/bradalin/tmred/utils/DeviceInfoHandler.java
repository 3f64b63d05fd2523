/*
 * Response handler for ServerApi.syncDeviceInfo. A successful reply goes with the stored context
 * to the inherited parseDeviceInfo, and any exception it throws is swallowed, as is a failed
 * request.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

/**
 * 响应DeviceInfo请求的回调类
 */
final class DeviceInfoHandler extends JsonResponseHandler {

    final Context context;

    DeviceInfoHandler(Context ctx, String url, boolean showLoading, Context context) {
        super(ctx, url, showLoading);
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            parseDeviceInfo(data, context);
        } catch(Exception e) {
        }
    }

    @Override
    public void onFailure(Throwable err) {}
}
