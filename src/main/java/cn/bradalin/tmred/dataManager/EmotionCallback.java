/*
 * Turns a successful emotion reply into an EmotionBean through the shared Gson instance and hands
 * it to the listener. The target type comes from EmotionTypeToken. Network failures call the
 * parent handler, report to the listener without an argument and log the message.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.EmotionBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情信息回调
 */
final class EmotionCallback extends JsonResponseHandler {

    final ResultCallback listener;

    EmotionCallback(Context context, String url, boolean cache, ResultCallback listener) {
        super(context, url, cache);
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.d("getEmotion", response.toString());
        try {
            if (response != null) {
                // Any code other than 200, or a 200 without data, ends without calling the
                // listener, so the caller gets neither success nor failure in that case.
                if (response.getInt("code") == 200) {
                    if (response.has("data")) {
                        // The generic type EmotionBean is read from the TypeToken subclass and
                        // drives the Gson deserialisation below.
                        Type originType = new EmotionTypeToken(this).getType();
                        // getString returns the data entry as JSON text, which Gson then parses
                        // again into the bean.
                        String jsonString = response.getString("data");
                        EmotionBean bean = SharedDependencies.gson.fromJson(jsonString, originType);
                        if (listener != null) {
                            listener.onSuccess(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Parent handling runs first, then the listener is told without the throwable, which is
        // only logged.
        super.onFailure(throwable);
        if (listener != null) {
            listener.onFailure();
        }
        LogUtils.d("getEmotion", throwable.getMessage());
    }

}
