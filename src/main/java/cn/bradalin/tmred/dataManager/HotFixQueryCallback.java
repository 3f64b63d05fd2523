/*
 * Reads the server's reply to a patch query and reports it to a ResultCallback. A code of 200
 * yields onSuccess(match, url, latestVersion) built from data. Any other code yields
 * onFailure(code, message), and a transport error yields onFailure("-1", message). Each step logs
 * under the _Tinker_Patch tag.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import org.json.JSONObject;

class HotFixQueryCallback extends JsonResponseHandler {

    final HotFixHttpManager manager;
    final ResultCallback callback;
    HotFixQueryCallback(final HotFixHttpManager owner, final Context context, final String dataPath, final boolean loading, final ResultCallback resultCallback) {
        super(context, dataPath, loading);
        manager = owner;
        callback = resultCallback;
    }
    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.debug("_Tinker_Patch", "queryNewPath - onSuccess");
        try {

            int code = response.getInt("code");
            if (code == 200) {
                LogUtils.debug("_Tinker_Patch", "HotFixHttpManager info============" + response.toString());
                JSONObject data = response.getJSONObject("data");
                // Missing keys fall back to 0, null and 0, so on this path the callback still gets
                // three arguments in the order match, url, latestVersion.
                int latestVersion = 0;
                String url = null;
                int match = 0;
                if (data.has("latest_version")) {
                    latestVersion = data.getInt("latest_version");
                }
                if (data.has("url")) {
                    url = data.getString("url");
                }
                if (data.has("is_match")) {
                    match = data.getInt("is_match");
                }
                if (callback != null) {
                    callback.onSuccess(match, url, latestVersion);
                }
            } else {
                if (callback != null) {
                    // A missing message becomes an empty string, and the code is passed as an int.
                    String msg = response.has("message") ? response.getString("message") : "";
                    callback.onFailure(code, msg);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing code or data object, is only logged, and no
            // callback is made.
            LogUtils.error("_Tinker_Patch exception", e.getMessage(), e);
        } finally {
            LogUtils.debug("_Tinker_Patch", "finally!");
        }
    }
    @Override
    public void onFailure(Throwable error) {
        LogUtils.debug("_Tinker_Patch", "queryNewPath - onFailure:" + error.getMessage());
        // The code here is the string "-1" rather than an int as for server errors, so callers
        // must accept both types.
        if (callback != null) callback.onFailure("-1", error.getLocalizedMessage());
    }
}
