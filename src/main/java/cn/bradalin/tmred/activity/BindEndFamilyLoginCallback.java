/*
 * Response handler for the user-info request of BindEndFamilyViewActivity. It parses the reply
 * into the activity's userInfo, stores the user id and family id locally when parsing produced a
 * result, and then regroups members and refreshes the views.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindEndFamilyLoginCallback extends JsonResponseHandler {
    final BindEndFamilyViewActivity activity;

    BindEndFamilyLoginCallback(BindEndFamilyViewActivity activity, Context context, String msg, boolean showToast) {
        super(context, msg, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            this.activity.userInfo = parseUserInfoData(object, this.activity);
            // A null userInfo skips only the two local saves; groupMembers and refreshViews still
            // run.
            if (this.activity.userInfo != null) {
                this.activity.setLocalString("userid", this.activity.userInfo.profile.user_id);
                // The family id comes from the global AppConfig.allUserInfo, not from the parsed
                // reply.
                this.activity.setLocalString("familyid", AppConfig.allUserInfo.familyId);
            }
            // Called in this order, so refreshViews runs after groupMembers has returned.
            this.activity.groupMembers();
            this.activity.refreshViews();
        } catch (JsonSyntaxException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
