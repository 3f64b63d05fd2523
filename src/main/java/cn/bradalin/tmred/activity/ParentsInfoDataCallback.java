/*
 * Handles an upload reply. It reads the "data" string from the JSON object into photo, derives
 * avatarUrl from it, and saves the member when that url is non-empty.
 */
package cn.bradalin.tmred.activity;

import org.json.JSONObject;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class ParentsInfoDataCallback implements ResultCallback {
    final ParentsInfoActivity activity;

    ParentsInfoDataCallback(ParentsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        // runOnUi is called with 0 on entry and with 1 on every exit path: success, exception or
        // failure.
        this.activity.runOnUi(0);
        try {
            // A missing data key, or an argument that is not a JSONObject, lands in the catch.
            JSONObject jsonObject = (JSONObject) args[0];
            this.activity.photo = jsonObject.getString("data");
            this.activity.avatarUrl = MemberDeviceUtils.getAvatarUrl(this.activity.photo);
            if (this.activity.avatarUrl != null && !"".equals(this.activity.avatarUrl) && this.activity.avatarUrl != "") {
                this.activity.saveMember();
            }
            this.activity.runOnUi(1);
        } catch (Exception e) {
            this.activity.runOnUi(1);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object... args) {
        this.activity.runOnUi(1);
    }
}
