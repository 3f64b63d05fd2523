/*
 * Fetches user info during verification-code login. On success the reply is only parsed into the
 * activity's userInfo, and any exception is logged. On network failure the cached reply is used,
 * unless it is null or "60". If that parse gives a result, userid and familyid are also stored.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeUserInfoResponseHandler extends JsonResponseHandler {
    final InputVerifyCodeActivity activity;

    VerifyCodeUserInfoResponseHandler(InputVerifyCodeActivity activity, Context pContext, String url, boolean bShowLoading) {
        super(pContext, url, bShowLoading);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject rootObj) {
        try {
            // Unlike the cache path, this path stores no userid or familyid.
            activity.userInfo = parseUserInfoData(rootObj, activity);
        } catch (Exception e) {
            LogUtils.logException(InputVerifyCodeActivity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        try {
            String userInfoResponse = getCache();
            // For example, a cached "60" skips parsing and logs the network error instead.
            if (userInfoResponse != null && userInfoResponse != "60" && !"60".equals(userInfoResponse)) {
                JSONObject rootObj = new JSONObject(userInfoResponse);
                activity.userInfo = parseUserInfoData(rootObj, activity);
                if (activity.userInfo != null) {
                    activity.setLocalString("userid", activity.userInfo.profile.user_id);
                    activity.setLocalString("familyid", AppConfig.allUserInfo.familyId);
                }
            } else {
                //获取个人数据出错
                LogUtils.logException(InputVerifyCodeActivity.TAG, error.getMessage(), error);
            }
        } catch (JSONException e) {
            LogUtils.logException(InputVerifyCodeActivity.TAG, e.getMessage(), e);
        }
    }
}
