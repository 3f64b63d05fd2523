/*
 * Handles a user info reply for SetActivity. On code 200 it replaces AppConfig.allUserInfo with a
 * new AllUserInfo from its no-argument constructor; the body beyond "code" is not read. Other
 * codes do nothing, and parse errors are logged under the activity's TAG. A network failure shows
 * a toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.AllUserInfo;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoRefreshCallback extends JsonResponseHandler {
    final SetActivity activity;

    UserInfoRefreshCallback(SetActivity activity, Context context, String url, boolean b) {
        super(context, url, b);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        try {
            int code = jsonObj.getInt("code");
            if (code == 200) {
                // The shared object is replaced, not updated, so other readers of
                // AppConfig.allUserInfo see the new instance from then on.
                AppConfig.allUserInfo = new AllUserInfo();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        }
    }

    public void onFailure(Throwable throwable) {
        // Only a fixed network-error toast is shown; no activity state is changed on failure.
        Toast.makeText(this.activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
