/*
 * Handles the passport server's reply for a Weibo login and forwards it to the listener captured
 * at construction, while storage goes through the manager's mContext. On success it syncs the
 * account, stores the sgid if present and the full result as user info, then calls onSuccess. A
 * JSON error becomes ERR_CODE_JSON_ERR, and server failures pass through unchanged.
 */
package com.evrovan.passportsdk;

import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.plus.SogouPlus;

import org.json.JSONException;
import org.json.JSONObject;

class SogouPassportLoginListener implements IResponseUIListener {

    final WeiboLoginManager manager;
    final IResponseUIListener listener;

    SogouPassportLoginListener(WeiboLoginManager manager, IResponseUIListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject result) {
        Logger.i("WeiboLoginManager", "[loginSogouPassport.onSuccess] [login sg passport] result=" + result.toString());
        // mContext is nulled by WeiboLoginManager.destroy(); after that a reply is dropped and the
        // listener is not called.
        if (manager.mContext == null) {
            return;
        }
        try {
            AccountSyncManager.getInstance(manager.mContext).syncUserInfo(result, false);

            if (result.has("sgid")) {
                PreferenceUtil.setSgid(manager.mContext, result.getString("sgid"));
            }

            String userInfo = result.toString();
            PreferenceUtil.setUserinfo(manager.mContext, userInfo);

            listener.onSuccess(result);
        } catch (JSONException e) {
            e.printStackTrace();
            SogouPlus.onException(e);
            listener.onFail(PassportConstant.ERR_CODE_JSON_ERR, e.toString());
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        Logger.i("WeiboLoginManager", "[loginSogouPassport.onFail] [login sg passport]"
                + " errCode=" + errCode
                + ",errMsg=" + errMsg);
        listener.onFail(errCode, errMsg);
    }
}
