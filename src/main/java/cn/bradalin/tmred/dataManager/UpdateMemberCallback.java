/*
 * Handles the reply to a member update. On code 200 it merges the member into device state, calls
 * onSuccess, then copies the member's permission onto each entry in AppConfig.allUserInfo.members
 * with the same user_id. Other codes toast the server message. An exception is printed and calls
 * onFailure, and a transport failure calls onFailure and then toasts netfail.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

/**
 * 更新成员
 */
final class UpdateMemberCallback extends JsonResponseHandler {
    final UserInfo.Member member;
    final ResultCallback callback;

    UpdateMemberCallback(Context ctx, String url, boolean b, UserInfo.Member member2, ResultCallback callback) {
        super(ctx, url, b);
        this.member = member2;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int code = json.getInt("code");
            if (code == 200) {
                DeviceStateUpdater.mergeMember(member);
                if (callback != null) {
                    callback.onSuccess();
                }
                // The whole list is walked rather than stopping at the first match, so every entry
                // with that user id gets the new permission; member.user_id must be non-null, or
                // equals throws into the catch below.
                for (int i = 0; i < AppConfig.allUserInfo.members.size(); ++i) {
                    if (member.user_id.equals(AppConfig.allUserInfo.members.get(i).user_id)) {
                        AppConfig.allUserInfo.members.get(i).permission = member.permission;
                    }
                }
            } else {
                if (json.has("message")) {
                    UiHelper.showToast(json.getString("message"));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if (callback != null) {
            callback.onFailure();
        }
        UiHelper.showToastRes(R.string.netfail);
    }
}
