/*
 * Serves both the fetch path (sent is null) and the save path (sent is the bean just posted). On
 * code 200 it caches the scene under userId and reports it. Any other code goes to onFailure.
 * Parse and network errors both report -1, and network errors also show a toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时段请求的回复：code 为 200 时缓存设置并报成功（读取时交出 data 里的 SceneBean），
 * 否则把 code 交给 onFailure。
 */
final class SceneResultHandler extends JsonResponseHandler {

    final String userId;
    /**
     * This is the bean that was just saved; it is null when fetching.
     */
    final SceneBean sent;
    final ResultCallback callback;

    SceneResultHandler(Context context, String url, String userId, SceneBean sent, ResultCallback callback) {
        super(context, url, false);
        this.userId = userId;
        this.sent = sent;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int code = json.getInt("code");
            if (code != 200) {
                if (callback != null) {
                    callback.onFailure(code);
                }
                return;
            }
            // On save the server's data is not read, so the cache holds exactly what was sent.
            SceneBean scene = sent;
            if (scene == null) {
                // A 200 reply without data caches and reports a default SceneBean.
                scene = json.has("data") ? SharedDependencies.gson.fromJson(json.getString("data"), SceneBean.class) : new SceneBean();
            }
            SharedDependencies.preferences.saveScene(userId, scene);
            if (callback != null) {
                callback.onSuccess(scene);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                // A missing code field also ends here, so -1 covers parse errors as well as
                // network errors.
                callback.onFailure(-1);
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        UiHelper.showToastRes(R.string.netfail);
        if (callback != null) {
            callback.onFailure(-1);
        }
    }
}
