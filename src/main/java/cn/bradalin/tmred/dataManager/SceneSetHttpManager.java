/*
 * Static helpers on SharedDependencies' shared preferences, Gson, HTTP clients and context. The
 * fetch goes out as a GET, and both saves go out as a secure POST. Every reply passes through
 * SceneResultHandler, which writes the cache under the same userId that getCachedScene reads.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.Utils;

/**
 * 手表的免打扰（上课）时段：读取、缓存和保存。保存时整个 SceneBean 以 JSON 放在 "scene" 里发给服务器。
 */
public class SceneSetHttpManager extends SharedDependencies {

    /**
     * 本地缓存的时段设置，没有时返回一份默认设置（modified 为 0）。
     */
    public static SceneBean getCachedScene(String userId) {
        String json = preferences.getScene(userId);
        // A blank cache gives a fresh SceneBean, so callers never get null.
        return Utils.isBlank(json) ? new SceneBean() : gson.fromJson(json, SceneBean.class);
    }

    /**
     * 成功时交出 SceneBean（同时存入缓存），失败时交出服务器的 code。
     */
    public static void fetchScene(String userId, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        params.put("token", preferences.getToken());
        httpClient.get(ApiUrls.sceneGetUrl, params,
                new SceneResultHandler(context, ApiUrls.sceneGetUrl, userId, null, callback));
    }

    /**
     * 保存时段；enabled 为 false 时发送关闭状态。成功后缓存这份设置。
     */
    public static void saveScene(String userId, SceneBean sceneBean, boolean enabled, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        params.put("token", preferences.getToken());
        // Only this save sends state; saveSceneSettings sends none.
        params.put("state", enabled ? "1" : "0");
        params.put("scene", gson.toJson(sceneBean));
        secureHttpClient.post(context, ApiUrls.sceneControlUrl, params,
                new SceneResultHandler(context, ApiUrls.sceneControlUrl, userId, sceneBean, callback));
    }

    /**
     * 保存多时段设置（setting 列表）。
     */
    public static void saveSceneSettings(Context context, String userId, SceneBean sceneBean, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        params.put("token", preferences.getToken());
        params.put("scene", gson.toJson(sceneBean));
        // The context passed in here is used for both the post and the handler, where saveScene
        // uses the shared one.
        secureHttpClient.post(context, ApiUrls.sceneControlUrl, params,
                new SceneResultHandler(context, ApiUrls.sceneControlUrl, userId, sceneBean, callback));
    }
}
