/*
 * Loads user info after a password login and completes the login with it. On success the reply is
 * parsed into the activity's userInfo. On network failure the cached reply is used instead, unless
 * it is null or the literal "60". A non-null result stores userid and familyid locally and passes
 * the saved params to handleLoginResult. JSON errors and an unusable cache are only logged.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResponseHandler extends JsonResponseHandler {
    final InputPswActivity activity;
    /**
     * Login data kept from the login reply and passed unchanged to handleLoginResult.
     */
    final HashMap params;

    UserInfoResponseHandler(InputPswActivity activity, Context pContext, String url, boolean bShowLoading, HashMap params) {
        super(pContext, url, bShowLoading);
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onSuccess(JSONObject rootObj) {
        try {
            // If parsing returns null, nothing is stored and handleLoginResult is not reached,
            // with no message to the user.
            activity.userInfo = parseUserInfoData(rootObj, activity);
            if (activity.userInfo != null) {
                activity.setLocalString("userid", activity.userInfo.profile.user_id);
                // familyid is read from the global AppConfig.allUserInfo, not from userInfo.
                activity.setLocalString("familyid", AppConfig.allUserInfo.familyId);
                activity.handleLoginResult(params);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.logException(activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.logException(activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        try {
            String userInfoResponse = getCache();
            // The cache path repeats the success path; for example, a cached "60" counts as no
            // cache and the network error is logged instead.
            if (userInfoResponse != null && userInfoResponse != "60" && !"60".equals(userInfoResponse)) {
                JSONObject rootObj = new JSONObject(userInfoResponse);
                activity.userInfo = parseUserInfoData(rootObj, activity);
                if (activity.userInfo != null) {
                    activity.setLocalString("userid", activity.userInfo.profile.user_id);
                    activity.setLocalString("familyid", AppConfig.allUserInfo.familyId);
                    activity.handleLoginResult(params);
                }
            } else {
                //获取个人数据出错
                LogUtils.logException(activity.TAG, error.getMessage(), error);
            }
        } catch (JSONException e) {
            // A malformed cached string is logged, and the login does not complete.
            LogUtils.logException(activity.TAG, e.getMessage(), e);
        }
    }
}
