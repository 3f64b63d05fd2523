/*
 * Handles profile-list responses. On code 200 the data text is stored through
 * UserDataCache.setProfileJson and parsed into List<ProfileBean>. Each dynamic entry stamped
 * before the start of today is then marked read, and the list goes to the callback inside a
 * one-element Object array. Failures are forwarded after base handling.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.DynamicBean;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.TimeUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

final class ProfileListCallback extends JsonResponseHandler {
    final ResultCallback callback;

    ProfileListCallback(Context context, String url, boolean cacheOnFailure,
                               ResultCallback callback){
        super(context, url, cacheOnFailure);
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        try {
            if (json != null) {
                int code = json.getInt("code");
                if (code == 200) {
                    if (json.has("data")) {
                        String data = json.getString("data");
                        Type type = new ProfileListResponseTypeToken(this).getType();
                        // The raw text is stored before parsing and before the read flags change,
                        // so the stored copy keeps the server's read values.
                        UserDataCache.setProfileJson(data);
                        List<ProfileBean> list = SharedDependencies.gson.fromJson(data, type);
                        if (list != null && list.size() > 0) {
                            //早于今天0点的动态标记为已读
                            long todayTime = TimeUtils.getDayStartMillis();
                            for (ProfileBean bean : list) {
                                if (bean.dynamic != null) {
                                    for (DynamicBean d : bean.dynamic) {
                                        // stamp and the day-start value are compared directly, so
                                        // both must use the same unit. For example, with a day
                                        // start of 1000, an entry stamped 999 gets read = 1, while
                                        // an entry stamped 1000 keeps its value.
                                        if (d.stamp < todayTime) {
                                            d.read = 1;
                                        }
                                    }
                                }
                            }
                        }
                        if (callback != null) {
                            // The list may be null or empty at this point; it is passed either
                            // way.
                            callback.onSuccess(new Object[]{list});
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Catching Exception also catches Gson parse errors and runtime errors from the loop,
            // so such responses end with no callback.
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        if (callback != null) {
            callback.onFailure(throwable);
        }
    }
}
