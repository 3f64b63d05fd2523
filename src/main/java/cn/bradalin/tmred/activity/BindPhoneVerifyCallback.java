/*
 * Response handler for the phone-binding verification of BindPhoneActivity. On code 200 it parses
 * the bind status, marks it open, saves it under the current user id, syncs user info and then
 * navigates by jumpType: 0 to scanning or invitation-code entry, 1 back to the caller with the
 * number, 2 to HomeActivity, 3 just finishing. Code 1900 shows the verification-code error text,
 * and other codes only hide loading.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.bean.BindStatusBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneVerifyCallback extends JsonResponseHandler {
    final BindPhoneActivity activity;

    BindPhoneVerifyCallback(BindPhoneActivity activity, Context context, String url, boolean isScan) {
        super(context, url, isScan);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            // Loading is hidden before the code is read, so it closes for every reply that reaches
            // onSuccess, even one whose code fails to parse.
            this.activity.hideLoading();
            BindStatusBean bindPhone;
            int code = object.getInt("code");
            if (code == 200) {
                bindPhone = parseBindStatusInfo(object, this.activity);
                // setOpen(1) is applied before saving, so the stored binding is marked open
                // whatever value was parsed.
                bindPhone.setOpen(1);
                DataStore.savePhoneBind(this.activity, bindPhone, PreferenceStore.getInstance().getUserId());
                ServerApi.syncUserInfo(this.activity);
                // A jumpType outside 0 to 3 still saves and syncs, but the activity stays open.
                if (this.activity.jumpType == 0) {
                    Intent intent = new Intent();
                    // A blank invite code leads to StartScanningActivity; otherwise the code is
                    // forwarded to InputInvitationCodeActivity and then reset on userManager, so
                    // it is handed on only once.
                    if (Utils.isBlank(this.activity.userManager.getInviteCode())) {
                        intent.setClass(this.activity, StartScanningActivity.class);
                        this.activity.startActivity(intent);
                    } else {
                        intent.setClass(this.activity, InputInvitationCodeActivity.class);
                        intent.putExtra("InvitationCode", this.activity.userManager.getInviteCode());
                        this.activity.startActivity(intent);
                        this.activity.userManager.setInviteCode("");
                    }
                    this.activity.finish();
                } else if (this.activity.jumpType == 1) {
                    Intent user = new Intent();
                    user.putExtra("PhoneNumber", this.activity.phoneNumber);
                    // RESULT_OK with the PhoneNumber extra lets the calling activity read the
                    // bound number from its activity result.
                    this.activity.setResult(Activity.RESULT_OK, user);
                    this.activity.finish();
                } else if (this.activity.jumpType == 2) {
                    Intent setting = new Intent();
                    setting.setClass(this.activity, HomeActivity.class);
                    this.activity.startActivity(setting);
                    this.activity.finish();
                } else if (this.activity.jumpType == 3) {
                    this.activity.finish();
                }
            } else if (code == 1900) {
                // 1900 is the only error code given an on-screen message.
                this.activity.errorText.setVisibility(View.VISIBLE);
                this.activity.errorText.setText("验证码错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        this.activity.hideLoading();
        Toast.makeText(this.activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
