// Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK of the Weibo SDK (not served). A plain
// stand-in: the handle asks the package manager whether the Weibo app (com.sina.weibo) is
// installed. A share request is answered back to the requesting screen as Weibo would answer it:
// the screen is started again with the answer (EXTRA_ERR_CODE, EXTRA_ERR_MSG) and the app's
// handleWeiboResponse hands it to its IWeiboHandler.Response. Without the Weibo app the request
// fails at once (false, no answer); with it the answer is ERR_FAIL, as the stand-in shares nothing.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";
    /** The API level reported while Weibo is installed. */
    public static final int SUPPORTED_API = 10351;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi(context.getApplicationContext(), appKey);
    }

    static final class StandInApi implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;

        StandInApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        private boolean installed() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp() {
            return appKey != null && installed();
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return installed();
        }

        @Override
        public int getWeiboAppSupportAPI() {
            // Fixed whatever Weibo version is installed; the SDK reports the level the installed
            // Weibo app declares.
            return installed() ? SUPPORTED_API : -1;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (!installed()) {
                return false;
            }
            Intent answer = new Intent(activity, activity.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            answer.putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            answer.putExtra(EXTRA_ERR_MSG, "the Weibo stand-in shares nothing");
            answer.putExtra(EXTRA_TRANSACTION, request.transaction);
            activity.startActivity(answer);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                   WeiboAuthListener listener) {
            // authInfo, token and listener are ignored, so this overload fails without Weibo too;
            // in the SDK it can share through a web page instead.
            return sendRequest(activity, request);
        }
    }
}
