/*
 * Handles the reply to the QQ bind-status request for the settings screen. A reply that parses is
 * stored on the activity and saved for the current user, while parse and network errors are only
 * logged.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class SetQQBindStatusCallback extends JsonResponseHandler {
    /**
     * The settings activity whose qqBindStatus field this handler sets.
     */
    final SetActivity activity;

    SetQQBindStatusCallback(SetActivity activity, Context context, String url, boolean b) {
        super(context, url, b);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        try {
            // Bind status is stored per user id only when the response parses to a non-null value.
            this.activity.qqBindStatus = parseBindStatusInfo(jsonObj, this.activity);
            if (this.activity.qqBindStatus != null) {
                // The user id comes from the static SetActivity.appSettings, so the saved status
                // is keyed to whoever is signed in.
                DataStore.saveQqBind(this.activity, this.activity.qqBindStatus, SetActivity.appSettings.getUserId());
            }
        } catch (JsonSyntaxException e) {
            // When parsing throws, the assignment above never happens, so qqBindStatus keeps its
            // earlier value.
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        } catch (JSONException e2) {
            LogUtils.error(this.activity.TAG, e2.getMessage(), e2);
        }
    }

    /**
     * A failure leaves both the field and the stored status unchanged.
     */
    public void onFailure(Throwable throwable) {
        LogUtils.error(this.activity.TAG, throwable.getMessage(), throwable);
    }
}
