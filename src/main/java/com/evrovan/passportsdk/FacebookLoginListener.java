/*
 * Handles the passport server's reply to the Facebook sign-in request that FacebookLoginManager
 * sends. It reads the manager's context and listener fields when the reply arrives, not when the
 * listener is built. On success it syncs the account, stores the sgid when present and the whole
 * result as user info, then forwards the result. JSON errors become ERR_CODE_JSON_ERR failures,
 * and server failures pass straight through.
 */
package com.evrovan.passportsdk;

import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.plus.SogouPlus;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookLoginListener implements IResponseUIListener {

    final FacebookLoginManager manager;

    FacebookLoginListener(FacebookLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            Logger.i("FacebookLoginManager", "[loginSogouPassport.onSuccess] [login sg passport] result=" + result.toString());
            if (manager.context == null || manager.listener == null) {
                return;
            }
            AccountSyncManager.getInstance(manager.context).syncUserInfo(result, false);

            // The sgid is written only when the server returned one; otherwise the value already
            // stored is left as it was.
            if (result.has("sgid")) {
                PreferenceUtil.setSgid(manager.context, result.getString("sgid"));
            }

            String userInfo = result.toString();
            PreferenceUtil.setUserinfo(manager.context, userInfo);

            // The listener is not null here; results after destroy return early.
            manager.listener.onSuccess(result);
        } catch (JSONException e) {
            e.printStackTrace();
            SogouPlus.onException(e);
            manager.listener.onFail(PassportConstant.ERR_CODE_JSON_ERR, e.toString());
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        Logger.i("FacebookLoginManager", "[loginSogouPassport.onFail] [login sg passport]"
                + " errCode=" + errCode
                + ",errMsg=" + errMsg);
        manager.listener.onFail(errCode, errMsg);
    }
}
