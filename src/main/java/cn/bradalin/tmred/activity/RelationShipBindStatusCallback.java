/*
 * Handles the reply to RelationShipActivity's bind-status request and sends the user to one of
 * three screens. A 200 reply chooses between the family view and the send-apply screen. Code 1024,
 * or any non-200 reply while AppConfig.isAlarmOn is set, opens BindFailActivity with errnum 6.
 * Other codes show the server message. Every path that opens a screen also finishes
 * RelationShipActivity, so going back does not return to it.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonHttpCallback;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

// ——— 检查绑定状态：已绑定跳转家庭成员页，未绑定跳转发送申请 ———
class RelationShipBindStatusCallback extends JsonHttpCallback {

    /**
     * Held so the callback can read the baby and role fields, launch the next screen and finish
     * this one.
     */
    final RelationShipActivity activity;

    RelationShipBindStatusCallback(RelationShipActivity activity, Context context, String text, boolean flag) {
        super(context, text, flag);
        this.activity = activity;
    }

    /**
     * Only code 200 with data.binded picks the next screen. A 200 without "data" or "binded" does
     * nothing and leaves this screen open.
     */
    @Override
    public void onSuccess(JSONObject response) {
        try {
            // getInt throws JSONException when code is missing, which leads to the log-only catch
            // below.
            int code = response.getInt("code");
            if (code == 200) {
                if (response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    LogUtils.d(RelationShipActivity.tag, "info====" + data.toString());
                    if (data.has("binded")) {
                        // Any binded value other than 1, such as 0, counts as not bound and goes
                        // to the apply screen.
                        if (data.getInt("binded") == 1) {
                            Intent intent = new Intent();
                            intent.setClass(this.activity, BindEndFamilyViewActivity.class);
                            this.activity.startActivity(intent);
                            this.activity.finish();
                        } else {
                            Intent intent = new Intent(this.activity, SendApplyActivity.class);
                            intent.putExtra("baby_name", this.activity.babyName);
                            intent.putExtra("baby_photo", this.activity.babyPhoto);
                            // Always 200 here, since this branch runs only when code equals 200.
                            intent.putExtra("code", code);
                            intent.putExtra("role_name", this.activity.roleName);
                            this.activity.startActivity(intent);
                            this.activity.finish();
                        }
                    }
                }
            } else if (code != 1024 && !AppConfig.isAlarmOn) {
                // For other codes while the alarm flag is off, the server message is shown, or
                // nothing if none is sent.
                if (response.has("message")) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this.activity, response.getString("message"), 0).show();
                }
            } else {
                // Reached for code 1024 or while the alarm flag is set. The flag is cleared so
                // later errors take the toast path.
                AppConfig.isAlarmOn = false;
                Intent intent = new Intent();
                intent.putExtra("errnum", 6);
                intent.setClass(this.activity, BindFailActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.d(RelationShipActivity.tag, e.getMessage());
        } catch (JSONException e) {
            LogUtils.d(RelationShipActivity.tag, e.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Any transport failure shows a fixed network toast, and the screen stays open.
        Toast.makeText(this.activity, "网络异常", 0).show();
    }
}
