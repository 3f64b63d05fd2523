/*
 * Handles the passport server's reply for a HuaWeiLoginManager login and forwards it to the
 * listener given at construction. On success, while the manager's mContext2 is still set, it syncs
 * the account and stores the sgid if present. It also stores the uid from mExtraEntity as the
 * third-party open id and the full result as user info. Failures pass straight through.
 */
package com.evrovan.passportsdk;

import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class HuaWeiLoginListener implements IResponseUIListener {

    final HuaWeiLoginManager manager;
    final IResponseUIListener listener;

    HuaWeiLoginListener(HuaWeiLoginManager manager, IResponseUIListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            Logger.i("HuaWeiLoginMananger", "[login.onSuccess] [login sg passport] result=" + result);
            // A null mContext2 ends handling silently, without calling the listener.
            if (manager.mContext2 == null) {
                return;
            }
            AccountSyncManager.getInstance(manager.mContext2).syncUserInfo(result, false);
            if (result.has("sgid")) {
                PreferenceUtil.setSgid(manager.mContext2, result.getString("sgid"));
            }
            String userInfo = result.toString();
            PreferenceUtil.setThirdPartOpenId(manager.mContext2, manager.mExtraEntity.getUid());
            PreferenceUtil.setUserinfo(manager.mContext2, userInfo);
            listener.onSuccess(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        Logger.i("HuaWeiLoginMananger", "[login.onFail] [login sg passport] errCode=" + errCode + ", errMsg=" + errMsg);
        listener.onFail(errCode, errMsg);
    }
}
