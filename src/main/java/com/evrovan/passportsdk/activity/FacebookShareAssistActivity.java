/*
 * Shows the Facebook share dialog for content passed in the launching intent and reports its
 * outcome to a static ResultCallback. A caller sets the callback with setCallback, then calls
 * startShare, which packs the ShareContent as a parcelable extra. onCreate reads it back and opens
 * the dialog, or reports a failure and finishes when it is absent. The dialog's answer comes back
 * through onActivityResult, which hands it to the CallbackManager so the registered
 * FacebookCallback runs, reports success, cancel or error, and finishes the activity. onDestroy
 * clears the callback every time, so it must be set again before each share.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.ResultCallback;
import com.evrovan.passportsdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShareAssistActivity extends Activity {
    /**
     * Static so the caller can set it before the activity exists; both the dialog's callback and
     * the missing-content path in onCreate read it.
     */
    static ResultCallback callback;
    /**
     * Created in onCreate before the dialog is registered; onActivityResult forwards results only
     * while it is set.
     */
    private CallbackManager callbackManager;

    public static void startShare(Activity activity, ShareContent content) {
        Logger.i("FacebookShareAssist", "[startShareFacebook]");
        Intent intent = new Intent(activity, FacebookShareAssistActivity.class);
        intent.putExtra("content", content);
        activity.startActivity(intent);
    }

    private void showShareDialog(ShareContent content) {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.i("FacebookShareAssist", "[doShare.onSuccess]");
                // A null result reports nothing to the caller, though the activity still finishes.
                if (callback != null && result != null) {
                    try {
                        JSONObject resultObj = new JSONObject();
                        // The success payload holds only this code under "ret"; a JSONException
                        // drops the report but still finishes.
                        resultObj.put("ret", PassportConstant.ERR_CODE_USER_SHARE_SUCC);
                        callback.onSuccess(resultObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void onCancel() {
                Logger.i("FacebookShareAssist", "[doShare.onCancel]");
                if (callback != null) {
                    callback.onCancel();
                }
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                Logger.i("FacebookShareAssist", "[doShare.onError]");
                if (callback != null) {
                    callback.onFail(PassportConstant.ERR_CODE_FACEBOOK_ERR, e.getMessage());
                }
                finish();
            }
        });
        shareDialog.show(content);
    }

    public static void setCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("FacebookShareAssist", "[onActivityResult] callbackManager="+(callbackManager==null? "null": "not null"));
        if (callbackManager != null) {
            // This forwarding is what lets the registered FacebookCallback run, since the share
            // outcome reaches this activity as an activity result.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        ShareContent content = getIntent().getParcelableExtra("content");
        if (content != null) {
            showShareDialog(content);
        } else {
            if(callback!=null) {
                callback.onFail(PassportConstant.ERR_CODE_FACEBOOK_ERR, "share content is null");
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback = null;
    }
}
