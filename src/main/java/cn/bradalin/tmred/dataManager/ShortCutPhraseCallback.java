/*
 * Fetches shortcut phrases. On code 200 it copies each element of data.shortcut_phrase into a list
 * of strings, saves the JSON array through the shared preferences under the user id, and passes
 * the list to the callback. Other codes report the code with the server message, or with an empty
 * message when none is sent.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取短语回调
 */
class ShortCutPhraseCallback extends JsonResponseHandler {
    final ShortcutPhraseHttpManager owner;
    final String userId;
    final ResultCallback callback;

    ShortCutPhraseCallback(ShortcutPhraseHttpManager owner, Context context, String url, boolean cacheOnFailure,
                                  String userId, ResultCallback callback){
        super(context, url, cacheOnFailure);
        this.owner = owner;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int code = json.getInt("code");
            if (code == 200) {
                LogUtils.info("ShortCutHttpManager", "getshortcutphrase info============" + json.toString());
                JSONObject data = json.getJSONObject("data");
                List<String> shortCutSamples = new ArrayList<>();
                // Without shortcut_phrase, nothing is saved and no callback fires.
                if (data.has("shortcut_phrase")) {
                    JSONArray jsonArray = data.getJSONArray("shortcut_phrase");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString turns non-string elements into text; for example, the number 5
                        // becomes "5".
                        shortCutSamples.add(jsonArray.getString(i));
                    }
                    // The save comes only after every element has been read, so a read error stops
                    // before anything is saved.
                    SharedDependencies.preferences.saveShortCut(userId, jsonArray);
                    if (callback != null) {
                        callback.onSuccess(shortCutSamples);
                    }
                }
            } else {
                if (callback != null) {
                    String errorMsg = "";
                    if (json.has("message")) {
                        errorMsg = json.getString("message");
                    }
                    callback.onFailure(code, errorMsg);
                }
            }
        } catch (Exception e) {
            // Exceptions, such as a missing data object, are only logged, and the callback is not
            // told.
            LogUtils.error("ShortCutHttpManager", e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        UiHelper.showToastRes(R.string.netfail);
        if (callback != null) {
            // The network-failure path passes -1 as a string, while the non-200 path passes the
            // int code.
            callback.onFailure("-1", throwable.getLocalizedMessage());
        }
    }
}
