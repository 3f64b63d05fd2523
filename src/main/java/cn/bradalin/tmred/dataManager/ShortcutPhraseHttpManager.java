/*
 * Instance methods over SharedDependencies' token, clients and context. A fetch goes out as a GET
 * handled by ShortCutPhraseCallback, which gets the key. A save goes out as a secure POST handled
 * by ShortCutCallback, which does not get the key.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;

import java.util.List;

import org.json.JSONArray;

/**
 * 快捷短语：按 key（短语所属的手表）读取和整表保存，结果交给 ResultCallback。
 */
public class ShortcutPhraseHttpManager extends SharedDependencies {

    /**
     * 成功时交出短语列表，并按 key 存到本地。
     */
    public void fetchShortcutPhrases(String key, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        // The key is sent as user_id.
        params.put("user_id", key);
        httpClient.get(ApiUrls.shortcutPhraseGetUrl, params,
                new ShortCutPhraseCallback(this, context, ApiUrls.shortcutPhraseGetUrl, false, key, callback));
    }

    /**
     * 以列表现在的顺序保存全部短语。
     */
    public void saveShortcutPhrases(String key, List<String> phrases, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("user_id", key);
        // JSONArray keeps the list order, so the server receives the phrases in their current
        // order.
        params.put("shortcut_phrase", new JSONArray(phrases).toString());
        secureHttpClient.post(context, ApiUrls.shortcutPhraseSetUrl, params,
                new ShortCutCallback(this, context, ApiUrls.shortcutPhraseSetUrl, false, callback));
    }
}
