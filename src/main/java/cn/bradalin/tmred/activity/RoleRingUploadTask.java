/*
 * Uploads a recorded ring file for PhoneRoleRingActivity and turns the server reply into the
 * activity's result. FileUploader.postFile hands back its reply directly, so run waits for the
 * whole upload on whichever thread runs this task.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class RoleRingUploadTask implements Runnable {
    final PhoneRoleRingActivity activity;
    final File file;

    RoleRingUploadTask(PhoneRoleRingActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        // Uploads the file with type "amr". On code 200 it returns the parsed RingBean under the
        // extra "RingBean" with RESULT_OK and then finishes.
        JSONObject result = FileUploader.postFile(file, ApiUrls.timoContactRingAddUrl, activity.userManager.getUserId(), "amr");
        if (result != null) {
            try {
                // A reply without code, or a 200 without data, throws JSONException. It ends in
                // the printed stack trace, and the user sees nothing.
                int code = result.getInt("code");
                if (code == 200) {
                    String data = result.getString("data");
                    Gson gson = new Gson();
                    RingBean ring = gson.fromJson(data, RingBean.class);
                    LogUtils.d(PhoneRoleRingActivity.TAG, "id===" + ring.id + ", url==" + ring.amr_url);
                    // role_name does not come from the server data. It is filled from the
                    // activity's roleName before the bean is returned.
                    ring.role_name = activity.roleName;
                    Intent intent = new Intent();
                    // This putExtra overload only compiles because RingBean is Serializable or
                    // Parcelable.
                    intent.putExtra("RingBean", ring);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // For a non-200 code, the server message is shown only when it is non-blank;
                    // otherwise the user sees nothing.
                    if (!Utils.isBlank(result.getString("message"))) {
                        activity.notifyResult(result.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null upload result is reported as a network error.
            activity.notifyResult("网络异常");
        }
    }
}
