/*
 * Response handler for ServerApi.uploadLocation. A successful reply goes with the TCPService that
 * started the upload to the inherited parseLocationSYNCInfo, and any exception there, like a
 * failed request, produces nothing.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.tcp.TCPService;

import org.json.JSONObject;

/**
 * 响应uploadLocation请求的回调类
 */
final class LocationSyncHandler extends JsonResponseHandler {

    final TCPService service;

    LocationSyncHandler(Context ctx, String url, boolean showLoading, TCPService service) {
        super(ctx, url, showLoading);
        this.service = service;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            parseLocationSYNCInfo(data, service);
        } catch(Exception e) {
        }
    }

    @Override
    public void onFailure(Throwable err) {}
}
