// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the old WeChat SDK (not served). A plain
// stand-in: the handle asks the device's package manager whether WeChat (com.tencent.mm) is
// installed. Nothing is ever sent: the app declares no WeChat answer screen, so sendReq answers
// false and no sign-in, share or payment request leaves the app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The API level reported while WeChat is installed. */
    public static final int SUPPORTED_API = 570425345;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored in this stub; in the WeChat SDK it decides whether WeChat's app
     * signature is checked before requests go out.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    static final class StandInApi implements IWXAPI {
        private Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return context != null && isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return info != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? SUPPORTED_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i("WXAPI", "sendReq " + req.getClass().getSimpleName() + " for " + appId + ": no WeChat answer screen, not sent");
            return false;
        }

        @Override
        public void detach() {
            context = null;
        }
    }
}
