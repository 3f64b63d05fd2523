/*
 * Handles the reply to the SMS bind-status request for the settings screen. It parses the reply
 * into the activity's smsBindStatus and saves it as the phone binding under the signed-in user's
 * id.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class SetSmsBindStatusCallback extends JsonResponseHandler {
    /**
     * The activity whose smsBindStatus this handler writes and whose TAG it logs under.
     */
    final SetActivity activity;

    SetSmsBindStatusCallback(SetActivity activity, Context context, String url, boolean b) {
        super(context, url, b);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        try {
            // Same flow as the QQ status but for SMS; a null result leaves the stored phone bind
            // unchanged.
            this.activity.smsBindStatus = parseBindStatusInfo(jsonObj, this.activity);
            if (this.activity.smsBindStatus != null) {
                // Saving is keyed by SetActivity.appSettings.getUserId(), so each account keeps
                // its own phone binding.
                DataStore.savePhoneBind(this.activity, this.activity.smsBindStatus, SetActivity.appSettings.getUserId());
            }
        } catch (JsonSyntaxException e) {
            // Both catch branches only log. When the parse throws, smsBindStatus keeps whatever
            // value it had before.
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        }
    }

    /**
     * Network failures are logged only and the user sees nothing.
     */
    public void onFailure(Throwable throwable) {
        LogUtils.error(this.activity.TAG, throwable.getMessage(), throwable);
    }
}
