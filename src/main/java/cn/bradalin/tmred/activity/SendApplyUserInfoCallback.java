/*
 * Handles the reply to SendApplyActivity's user info request. It parses the reply through the
 * inherited parseUserInfoData, saves the user id and family id as local strings, and a second
 * later runs OpenBindEndRunnable. Parse errors are logged.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class SendApplyUserInfoCallback extends JsonResponseHandler {
    final SendApplyActivity activity;

    SendApplyUserInfoCallback(SendApplyActivity activity, Context context, String url, boolean b) {
        super(context, url, b);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        try {
            // A null result leaves the screen open and starts nothing.
            this.activity.userInfo = parseUserInfoData(jsonObj, this.activity);
            if (this.activity.userInfo != null) {
                this.activity.setLocalString("userid", this.activity.userInfo.profile.user_id);
                // The family id is read from the shared AppConfig.allUserInfo, not from this
                // reply, so that object must already be filled.
                this.activity.setLocalString("familyid", AppConfig.allUserInfo.familyId);
                // Opens the family view one second later through the activity handler; user id and
                // family id are stored first so the next screen can read them.
                this.activity.handler.postDelayed(new OpenBindEndRunnable(this), 1000);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(SendApplyActivity.TAG, e.getMessage(), e);
        } catch (JSONException e2) {
            LogUtils.error(SendApplyActivity.TAG, e2.getMessage(), e2);
        }
    }

    /**
     * A network failure is ignored, and the screen stays as it is.
     */
    public void onFailure(Throwable throwable) {
    }
}
