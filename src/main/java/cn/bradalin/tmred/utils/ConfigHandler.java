/*
 * Response handler for ServerApi.checkVersion. A successful reply goes to the inherited
 * parseConfigInfoData, and both Gson and org.json parse errors are dropped without any message.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应Config的回调类
 */
final class ConfigHandler extends JsonResponseHandler {

    ConfigHandler(Context ctx, String url, boolean showLoading) {
        super(ctx, url, showLoading);
    }

    @Override
    public void onSuccess(JSONObject data){
        try{
            parseConfigInfoData(data);
        }catch (JsonSyntaxException| JSONException e){}
    }

    @Override
    public void onFailure(Throwable err) {}
}
