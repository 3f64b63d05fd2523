/*
 * Routes the user after a family bind check, whose response arrives as a JSONObject in args[0].
 * With code 200 and data.binded present, a value of 1 leads to BindEndFamilyViewActivity and any
 * other value to SendApplyActivity with the first baby's name and photo; the activity finishes
 * either way. Any other code leads to BindFailActivity when the code is 1024 or
 * AppConfig.isAlarmOn is set, and otherwise to a toast of the server message.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

class FamilyBindCheckCallback implements ResultCallback {
    final FindFamilyActivity activity;

    FamilyBindCheckCallback(FindFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        JSONObject jsonObject = (JSONObject) args[0];
        try {
            int code = jsonObject.getInt("code");
            if(code == 200) {
                if(jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // When data or binded is missing, nothing is shown and the activity stays
                    // open.
                    if(dataObject.has("binded")) {
                        if(dataObject.getInt("binded") == 1) {
                            Intent intent = new Intent();
                            intent.setClass(activity, BindEndFamilyViewActivity.class);
                            activity.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(activity, SendApplyActivity.class);
                            // Only element 0 of babyNames and babyPhotoUrls is sent; an empty
                            // array throws here, and the exception is only logged by the catch
                            // below.
                            intent.putExtra("baby_name", activity.babyNames[0]);
                            intent.putExtra("baby_photo", activity.babyPhotoUrls[0]);
                            activity.startActivity(intent);
                        }
                        activity.finish();
                    }
                }
            }
            else {
                if(code == 1024 || AppConfig.isAlarmOn) {
                    // The flag is cleared before navigating, so a set flag leads to this path only
                    // once.
                    AppConfig.isAlarmOn = false;
                    Intent intent = new Intent();
                    intent.putExtra("errnum", 6);
                    intent.setClass(activity, BindFailActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                else if(jsonObject.has("message")) {
                    UiHelper.showToast(jsonObject.getString("message"));
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing code field, is only logged.
            LogUtils.debug(FindFamilyActivity.TAG, e.getMessage());
        }
    }

    @Override
    public void onFailure(Object... args) {
    }
}
