/*
 * Handles a profile update response. On code 200 it stores the data text via
 * UserDataCache.setProfileJson, parses it as List<ProfileBean>, and passes it to the callback in a
 * one-element Object array. On any other code it shows the server message as a short toast, if the
 * response has one.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

final class ProfileToastCallback extends JsonResponseHandler {
    final ResultCallback callback;
    /**
     * Context used to show the toast, kept apart from the one given to the base class.
     */
    final Context context;

    ProfileToastCallback(Context context, String url, boolean cacheOnFailure,
                                ResultCallback callback, Context mcontext){
        super(context, url, cacheOnFailure);
        this.callback = callback;
        this.context = mcontext;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        try {
            int code = json.getInt("code");
            if (code == 200) {
                if (json.has("data")) {
                    // The data is stored before parsing, so it is saved even when no callback is
                    // set.
                    UserDataCache.setProfileJson(json.getString("data"));
                    String data = json.getString("data");
                    Type type = new ProfileTypeToken(this).getType();
                    if (callback != null) {
                        callback.onSuccess(new Object[]{SharedDependencies.gson.fromJson(data, type)});
                    }
                }
            } else {
                // A non-200 response without the message key shows nothing and calls no callback.
                if (json.has(AppConfig.messageKey)) {
                    String msg = json.getString(AppConfig.messageKey);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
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
