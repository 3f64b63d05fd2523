/*
 * Handles the reply to a loading-image request. A successful reply has its data string stored in
 * the shared ServerApi session. That stored string is then parsed with Gson into a LoadImgBean and
 * handed to UpdateManager for download.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.bean.LoadImgBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

final class LoadImgCallback extends JsonResponseHandler {
    final Gson gson;

    LoadImgCallback(Context context, String url, boolean isShowLoading, Gson gson) {
        super(context, url, isShowLoading);
        this.gson = gson;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            if (null != jsonObject) {
                //如果data不为null则给配置对应的值
                int code = jsonObject.getInt("code");
                // Only code 200 with a data field is acted on; any other code leaves the session
                // untouched.
                if (code == 200 && jsonObject.has("data")) {
                    ServerApi.session.setLoading(jsonObject.getString("data"));
                    UpdateManager.downloadLoadingImage(gson.fromJson(ServerApi.session.getLoading(), LoadImgBean.class));
                }
            }
        } catch (JSONException e) {
            // A missing or non-numeric code, or any other JSON access error, ends here and is only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
    }
}
