/*
 * Response handler for a login request made by BaseActivity. A JSON reply with code 200 replaces
 * the global AppConfig.allUserInfo with a newly built AllUserInfo. Parse errors are logged under
 * the activity's TAG, and a network failure shows the netfail toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.AllUserInfo;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BaseActivityLoginCallback extends JsonResponseHandler {
    final BaseActivity activity;

    BaseActivityLoginCallback(BaseActivity activity, Context context, String msg, boolean showToast) {
        super(context, msg, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            // getInt throws JSONException when code is missing or not numeric; that case is logged
            // and allUserInfo stays as it was.
            if (object.getInt("code") == 200) {
                // A new instance is assigned rather than the old one being filled in, so the
                // global no longer points at any earlier user data.
                AppConfig.allUserInfo = new AllUserInfo();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        UiHelper.showToastRes(R.string.netfail);
    }
}
