/*
 * Handles the user info response for the set-password screen. The parsed user info is stored on
 * the activity, and when it is present, its user id and the family id are saved locally. On
 * failure it falls back to cached response text, which is parsed the same way; the error is logged
 * only when no usable cache exists.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

/**
 * 用户信息处理器
 */
class UserInfoHandler extends JsonResponseHandler {
    private final SetPswActivity activity;

    UserInfoHandler(SetPswActivity activity, Context context, String errorMsg, boolean showDialog) {
        super(context, errorMsg, showDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            activity.userInfo = parseUserInfoData(response, activity);
            if (activity.userInfo != null) {
                activity.setLocalString("userid", activity.userInfo.profile.user_id);
                // familyid is read from AppConfig.allUserInfo, which parseUserInfoData fills in.
                activity.setLocalString("familyid", AppConfig.allUserInfo.familyId);
            }
        } catch (Exception e) {
            // Any exception, including a missing profile, is only logged.
            LogUtils.e(activity.tag, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        try {
            String cache = getCache();
            // Cached text that is null or equals "60" is skipped, and the original error is logged
            // instead.
            if (cache != null && cache != "60" && !"60".equals(cache)) {
                JSONObject response = new JSONObject(cache);
                activity.userInfo = parseUserInfoData(response, activity);
                if (activity.userInfo != null) {
                    activity.setLocalString("userid", activity.userInfo.profile.user_id);
                    activity.setLocalString("familyid", AppConfig.allUserInfo.familyId);
                }
                // After the cache is used the method returns, so the network error is not logged.
                return;
            }
            LogUtils.e(activity.tag, error.getMessage(), error);
        } catch (JSONException e) {
            LogUtils.e(activity.tag, e.getMessage(), e);
        }
    }
}
