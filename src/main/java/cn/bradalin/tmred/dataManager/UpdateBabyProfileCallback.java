/*
 * Handles the reply to a baby profile update. On code 200 it merges the edited member into local
 * device state, asks ServerApi to sync user and device info, then calls onSuccess. Any other code,
 * or an exception thrown in these steps, calls onFailure. A transport failure toasts netfail and
 * then calls onFailure.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

/**
 * 更新宝宝信息回调
 */
final class UpdateBabyProfileCallback extends JsonResponseHandler {
    final UserInfo.Member member;
    final ResultCallback callback;

    UpdateBabyProfileCallback(Context ctx, String url, boolean b,
                              UserInfo.Member member2, ResultCallback callback) {
        super(ctx, url, b);
        this.member = member2;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {

        try {
            int code = json.getInt("code");
            if (code == 200) {
                // The merge uses the member as it was sent in the request, not data from the
                // reply.
                DeviceStateUpdater.mergeMember(member);
                ServerApi.syncUserInfo(SharedDependencies.context);
                ServerApi.syncDeviceInfo(SharedDependencies.context);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        UiHelper.showToastRes(R.string.netfail);
        if (callback != null) {
            callback.onFailure();
        }
    }
}
