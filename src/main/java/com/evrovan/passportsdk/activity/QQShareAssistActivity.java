/*
 * Runs a share to QQ or Qzone through the Tencent SDK and reports the outcome to QQShareManager.
 * launch adds the share type, QQ app id and share bundle to the caller's intent and starts it.
 * onCreate reads these extras, creates a Tencent instance and starts the share with a
 * QQShareListener. The SDK's reply comes back through onActivityResult into
 * Tencent.onActivityResultData, which calls the listener. Every outcome goes through
 * setShareResult, which hands the result to the manager for the saved app id and then finishes.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.share.manager.QQShareManager;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.plus.SogouPlus;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * qq分享用这个Assist来辅助分享和获取结果
 */
public class QQShareAssistActivity extends Activity {

    /**
     * Created in onCreate only for a fresh start with a non-empty app id.
     */
    private Tencent tencent;

    /**
     * Receives the SDK callbacks; onActivityResult recreates it when the activity was restored
     * without running the share setup.
     */
    private QQShareListener listener;
    private String appId;

    private class QQShareListener implements IUiListener {

        @Override
        public void onCancel() {
            setShareResult(3, null); // cancelled
        }

        @Override
        public void onComplete(Object o) {
            setShareResult(4, null); // success
        }

        @Override
        public void onError(UiError uiError) {
            Bundle data = new Bundle();
            data.putInt("error_code", uiError.errorCode);
            data.putString("error_msg", uiError.errorMessage);
            setShareResult(5, data); // failed
        }
    }

    /**
     * The manager always gets RESULT_OK, and the real outcome is the "share.result" value: 3
     * cancelled, 4 success, 5 failed. With no app id nothing is reported, but the activity still
     * finishes.
     */
    private void setShareResult(int result, Bundle data) {
        Logger.i("QQShareAssistActivity", "[setShareResult] result:" + result);
        Bundle resultData = new Bundle();
        resultData.putInt("share.result", result);
        if (data != null) resultData.putBundle("error_data", data);
        if (!TextUtils.isEmpty(appId)) {
            ((QQShareManager) QQShareManager.getInstance(this, appId)).handleShareResult(Activity.RESULT_OK, resultData);
        } else {
            Logger.i("QQShareAssistActivity", "[setShareResult] appId is null");
        }
        finish();
    }

    /**
     * The caller's intent is started as given, so the caller sets its target. setFlags replaces
     * any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone.
     */
    public static void launch(Activity activity, Intent intent, int shareType, String qqAppId, Bundle data) {
        intent.putExtra("share.type", shareType);
        intent.putExtra("qq_share_id", qqAppId);
        intent.putExtra("qq.share.extra.data", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a restore, onCreate creates no listener, so one is made here before the SDK reply
        // is handled.
        if (this.listener == null) {
            this.listener = new QQShareListener();
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, this.listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extraData = getIntent().getBundleExtra("qq.share.extra.data");
        // Only a fresh start launches a share; a restored activity just reloads its app id and
        // waits for the result.
        if (savedInstanceState == null) {
            if (extraData != null) {
                Intent intent = getIntent();
                this.appId = intent.getStringExtra("qq_share_id");
                if (TextUtils.isEmpty(appId)) {
                    Logger.e("QQShareAssistActivity", "[onCreate] [qq app id is null] from="
                            + intent.getStringExtra("start_from"));
                    // A missing app id is reported as a failure with no error data.
                    setShareResult(5, null);
                } else {
                    try {
                        this.tencent = Tencent.createInstance(this.appId, this);
                        this.listener = new QQShareListener();
                        Logger.i("QQShareAssistActivity", "[onCreate] appId=" + this.appId);
                        // 1: share to QQ, 2: share to Qzone
                        switch (getIntent().getIntExtra("share.type", -1)) {
                        case 1:
                            this.tencent.shareToQQ(this, extraData, this.listener);
                            break;
                        case 2:
                            this.tencent.shareToQzone(this, extraData, this.listener);
                            break;
                        }
                    } catch (Exception e) {
                        // A failure to start the share is reported as result 5 with
                        // ERR_CODE_USER_SHARE_FAIL and the exception message.
                        SogouPlus.onException(e);
                        Logger.e("QQShareAssistActivity", "[onCreate] [start qq share fail]"
                                + " exception:" + e.toString());
                        Bundle errData = new Bundle();
                        errData.putInt("error_code", PassportConstant.ERR_CODE_USER_SHARE_FAIL);
                        errData.putString("error_msg", e.getMessage());
                        setShareResult(5, errData);
                    }
                }
            } else {
                Logger.i("QQShareAssistActivity", "[onCreate] [share bundle is null]");
                // A missing share bundle is reported as a failure with no error data.
                setShareResult(5, null);
            }
        } else {
            Logger.i("QQShareAssistActivity", "[onCreate] [QQShareAssistActivity is restart]");
            this.appId = savedInstanceState.getString("qq_share_id");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The app id is saved so that setShareResult can still reach the manager after the
        // activity is recreated.
        outState.putString("qq_share_id", this.appId);
    }
}
