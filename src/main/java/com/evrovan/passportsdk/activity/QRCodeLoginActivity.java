/*
 * Shows a confirmation screen for a scanned QR-code login and reports the server's answer to one
 * static listener. launch packs the client id, client secret, app name and token into the Intent,
 * and onCreate reads them back and puts the app name into the prompt. The confirm button and the
 * cancel controls both call QRCodeRequestManager.confirmLogin with the token and the stored sgid,
 * passing "CONFIRM" or "CANCEL" as the action. Callers set the listener through
 * setResponseListener before launching, because onDestroy clears it.
 */
package com.evrovan.passportsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.QRCodeRequestManager;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.passportsdk.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 扫描二维码界面
 */
public class QRCodeLoginActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "QRCodeLoginActivity";

    private Button confirmButton;
    private Button cancelButton;
    private TextView contentText;

    private String appName;
    private String token;
    private String clientId;
    private String clientSecret;

    /**
     * Static so a caller can register it before the activity exists; every callback checks it for
     * null, and onDestroy resets it so it does not carry over to a later launch.
     */
    static IResponseUIListener responseListener;


    /**
     * The extra keys must match those read in readIntentExtras. No new-task flag is added, so
     * context should be an Activity.
     */
    public static  void launch(Context context, String clientId, String clientSecret, String appName, String token) {
        Intent intent = new Intent(context, QRCodeLoginActivity.class);
        intent.putExtra("clientId", clientId);
        intent.putExtra("clientSecret", clientSecret);
        intent.putExtra("appName", appName);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }

    public static void setResponseListener(IResponseUIListener listener) {
        responseListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "passport_activity_qrcode_login"));
        // Must run before initViews, because the prompt text is formatted with appName.
        readIntentExtras();
        initViews();
    }

    /**
     * 读取参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        clientId = intent.getStringExtra("clientId");
        clientSecret = intent.getStringExtra("clientSecret");
        token = intent.getStringExtra("token");
        appName = intent.getStringExtra("appName");
    }

    /**
     * optInt returns 0 when "qrStatus" is absent, so a reply without it counts as success.
     * Example: {"qrStatus":60003,"qrStatusText":"x"} gives onFail(60003, "x"); any status other
     * than 0 or 60003 produces no callback.
     */
    private void parseResult(JSONObject resultObject) {
        if (responseListener != null) {
            int qrStatus = resultObject.optInt("qrStatus");
            Logger.i(TAG, "[parseResult] qr code status=" + qrStatus);
            if (qrStatus == 0) {
                responseListener.onSuccess(resultObject);
            } else if (qrStatus == 60003) {
                responseListener.onFail(qrStatus, resultObject.optString("qrStatusText"));
            }
        }
    }

    /**
     * 初始化布局及控件
     */
    private void initViews() {
        confirmButton = findViewById(ResourceUtil.getId(this, "passport_activity_qr_confirm"));
        cancelButton = findViewById(ResourceUtil.getId(this, "passport_activity_qr_cancel_login"));
        contentText = findViewById(ResourceUtil.getId(this, "passport_activity_qr_content"));
        String content = getString(ResourceUtil.getStringId(this, "passport_string_qr_code_request_login"));
        // The string resource holds a format placeholder that receives appName; a missing extra
        // shows as "null".
        contentText.setText(String.format(content, appName));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setTitleText(getString(ResourceUtil.getStringId(this, "passport_string_qr_code_confirm_login")));
        setTitleLeftIcon(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(this, "passport_activity_qr_confirm")) {
            confirmLogin();
        } else if (id == ResourceUtil.getId(this, "passport_activity_qr_cancel_login")) {
            cancelLogin();
        } else if (id == ResourceUtil.getId(this, "passport_activity_base_title_left_iv")) {
            cancelLogin();
        }
    }

    /**
     * 请求服务器确定
     */
    private void confirmLogin() {
        // The stored sgid identifies the account on this device that approves or rejects the
        // scanned request.
        String sgid = PreferenceUtil.getSgid(this);
        QRCodeRequestManager.confirmLogin(this, clientId, clientSecret, token, sgid, "CONFIRM", new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                parseResult(jsonObject);
                // Finishes after any server reply, whether or not a listener was notified.
                finish();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (responseListener != null) {
                    responseListener.onFail(errCode, errMsg);
                }
                finish();
            }
        });
    }

    /**
     * 请求服务器取消
     */
    private void cancelLogin() {
        String sgid = PreferenceUtil.getSgid(this);
        QRCodeRequestManager.confirmLogin(this, clientId, clientSecret, token, sgid, "CANCEL", new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only status 60007 with a registered listener closes the screen; other statuses
                // leave it open.
                int qrStatus = jsonObject.optInt("qrStatus");
                if (qrStatus == 60007) {
                    if (responseListener != null) {
                        responseListener.onFail(qrStatus, jsonObject.optString("qrStatusText"));
                        finish();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed cancel request only shows the message and keeps the screen open so the
                // user can try again.
                showToast(errMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (responseListener != null) {
            responseListener = null;
        }
    }
}
