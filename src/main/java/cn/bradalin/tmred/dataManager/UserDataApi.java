/*
 * Static request builders for user health data: profile refresh, body info, sport target, medals
 * and step history. Each method fills AppRequestParams, always including the stored token, and
 * sends them through httpClient, or through secureHttpClient for the sport target update. A
 * handler then parses the response and calls the callback. Every request here passes false as the
 * handler's cache flag.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class UserDataApi extends SharedDependencies {
    public static void refreshData(Context context, int refresh, Map<String, String> extra, final ResultCallback callback) {
        PreferenceStore ps = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        params.put("token", ps.getToken());
        params.put("refresh", "" + refresh);
        // Extra entries are added after token and refresh, so an extra key named token or refresh
        // is put a second time, after the defaults.
        if (extra != null && extra.size() > 0) {
            Iterator<Entry<String, String>> entrys = extra.entrySet().iterator();
            while (entrys.hasNext()) {
                Entry<String, String> entry = entrys.next();
                params.put(entry.getKey(), entry.getValue());
            }
        }
        // ProfileListCallback stores the profile JSON and marks older dynamic entries read before
        // the callback sees the list.
        httpClient.request(ApiUrls.medicalProfileUrl, params, new ProfileListCallback(context, ApiUrls.medicalProfileUrl, false, callback));
    }

    public static void updateBodyInfo(Context context, String userId, float height, float weight, final ResultCallback callback) {
        PreferenceStore ps = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        // Floats are sent through string concatenation; for example, 170.5f gives "170.5" and 60f
        // gives "60.0".
        params.put("height", height + "");
        params.put("weight", weight + "");
        params.put("token", ps.getToken());
        // The response's data field reaches the callback as plain text.
        httpClient.request(ApiUrls.medicalReportGetUrl, params, new DataStringCallback(context, ApiUrls.medicalReportGetUrl, false, callback));
    }

    public static void updateSportTarget(Context context, String userId, Map<String, String> extra, int target, float height,float weight, final ResultCallback callback) {
        PreferenceStore ps = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        // user_id is sent only when it differs from the logged-in user's id. userId must not be
        // null, or equals throws NullPointerException.
        if(!userId.equals(ps.getUserId())){
            params.put("user_id", userId);
        }
        // Extra entries go in before target_step, height, weight and token, so those later puts
        // follow any extra key with the same name.
        if (extra != null && extra.size() > 0) {
            Iterator<Entry<String, String>> entrys = extra.entrySet().iterator();
            while (entrys.hasNext()) {
                Entry<String, String> entry = entrys.next();
                params.put(entry.getKey(), entry.getValue());
            }
        }
        params.put("target_step", target + "");
        params.put("height", height + "");
        params.put("weight", weight + "");
        params.put("token", ps.getToken());
        // ProfileToastCallback shows the server message as a toast when the code is not 200.
        secureHttpClient.request(context, ApiUrls.medicalInfoUpdateUrl, params, new ProfileToastCallback(context, ApiUrls.medicalInfoUpdateUrl, false, callback, context));
    }

    public static void getMedalList(Context context, String userId, ResultCallback callback) {
        PreferenceStore ps = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        params.put("token", ps.getToken());

        // The user id is also given to the handler, which caches the medal data under it.
        httpClient.request(ApiUrls.medicalMedalsUrl, params, new MedalListCallback(context, ApiUrls.medicalMedalsUrl, false, userId, callback));
    }

    public static void getStepHistory(Context context, String userId, ResultCallback callback) {
        PreferenceStore ps = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        params.put("token", ps.getToken());
        // StepHistoryCallback saves the returned data text under this userId.
        httpClient.request(ApiUrls.medicalSportUrl, params, new StepHistoryCallback(context, ApiUrls.medicalSportUrl, false, userId, callback));
    }

    public static void getStepHistoryByTime(Context context, long time, String userId, ResultCallback callback) {
        PreferenceStore ps = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        // time is sent as the decimal text of the long value.
        params.put("time", time + "");
        params.put("user_id", userId);
        params.put("token", ps.getToken());
        httpClient.request(ApiUrls.medicalHistoryStepUrl, params, new StepHistoryByTimeCallback(context, ApiUrls.medicalHistoryStepUrl, false, userId, callback));
    }


}
