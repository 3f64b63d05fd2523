/*
 * Handles QR-code login in two roles: showing a code for another app to scan, and scanning one as
 * the passport client. loginWithQRCode accepts only a URL that matches a fixed confirm address,
 * reports the scan through QRCodeRequestManager and, on the expected status, opens
 * QRCodeLoginActivity so the user can confirm. Both screens receive their listener through a
 * static setter called right after they are started.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.QRCodeDisplayActivity;
import com.evrovan.passportsdk.activity.QRCodeLoginActivity;
import com.evrovan.passportsdk.util.ConfigUtils;
import com.evrovan.passportsdk.util.Logger;

import org.json.JSONObject;

/**
 * 二维码登录管理类
 */
public class QRCodeLoginManager {

    private static final String TAG = "QRCodeLoginManager";
    private String clientId;
    private String clientSecret;
    private Context context;

    public QRCodeLoginManager(String clientId, String clientSecret, Context context) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.context = context;
        Logger.i(TAG, String.format("[QRCodeLoginManager] clientId=%s, clientSecret=%s, context=%s", this.clientId, "***", context));
        ConfigUtils.checkArgs("[QRCodeLoginManager] clientId, clientSecret", clientId, clientSecret);
    }

    private String parseQRCodeToken(String qrcode) {
        Uri url = Uri.parse(qrcode);
        String key = url.getQueryParameter("token");
        Uri expected = Uri.parse("https://account.example/qr/confirm");
        // Scheme, host and path must match ignoring case, and the port must be equal.
        boolean isPass = expected.getScheme().equalsIgnoreCase(url.getScheme())
                && expected.getHost().equalsIgnoreCase(url.getHost())
                && url.getPort() == expected.getPort()
                && expected.getPath().equalsIgnoreCase(url.getPath());
        Logger.i(TAG, "[judgeQRCode] key=" + key + ",isValid=" + isPass);
        // A matching URL without a token, or with an empty one, still gives null.
        return isPass ? (TextUtils.isEmpty(key) ? null : key) : null;
    }

    /**
     * 作为第三方初始化通行证登录界面
     */
    public void initLoginWithQRCode(IResponseUIListener callback) {
        QRCodeDisplayActivity.start(context, clientId, clientSecret);
        QRCodeDisplayActivity.setResultListener(callback);
    }

    final void startQRCodeLogin(String key, String userName, IResponseUIListener callback) {
        QRCodeLoginActivity.launch(context, clientId, clientSecret, userName, key);
        QRCodeLoginActivity.setResponseListener(callback);
    }

    /**
     * 作为通行证客户端扫码登录
     * @param qrcode    二维码携带值
     * @param callback  登录回调接口
     */
    public boolean loginWithQRCode(String qrcode, IResponseUIListener callback) {
        // Returns true as soon as a token is found, and the server result arrives later through
        // callback. A URL that does not match returns false and never calls callback.
        String key = parseQRCodeToken(qrcode);
        boolean isScanSuccess = false;
        if (key!=null) {
            isScanSuccess = true;
            QRCodeRequestManager.scanQRCode(context, clientId, clientSecret, key, new IResponseUIListener() {
                @Override
                public void onFail(int errCode, String errMsg) {
                    if (callback != null) {
                        callback.onFail(errCode, errMsg);
                    }
                }

                @Override
                public void onSuccess(JSONObject result) {
                    int qrStatus = result.optInt("qrStatus");
                    // Only status 60002 moves on to the confirm screen, with clientName used as
                    // the user name. Any other status, including 0 when the field is missing,
                    // fails with qrStatus as the code and qrStatusText as the message.
                    switch (qrStatus) {
                        case 60002:
                            String clientName = result.optString("clientName");
                            startQRCodeLogin(key, clientName, callback);
                            break;
                        default:
                            String qrStatusText = result.optString("qrStatusText");
                            // Calls this listener's own onFail, which also skips reporting when
                            // callback is null.
                            onFail(qrStatus, qrStatusText);
                            break;
                    }
                }
            });
        }
        return isScanSuccess;
    }
}
