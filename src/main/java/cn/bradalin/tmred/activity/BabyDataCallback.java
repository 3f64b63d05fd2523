/*
 * Handles the result of a photo upload for SetBabyDataActivity. On success it reads the photo key
 * from the JSON "data" field and turns it into an avatar URL. If that URL is not empty, it saves
 * the baby through updateBaby. The upload state is set to 0 on entry and to 1 when the success
 * path ends, fails or throws.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import org.json.JSONObject;

class BabyDataCallback implements ResultCallback {
    final SetBabyDataActivity activity;

    BabyDataCallback(SetBabyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... objects) {
        this.activity.setUploadState(0);
        try {
            // objects[0] must be the reply JSONObject; a missing or wrong argument throws and is
            // caught below.
            JSONObject jsonObject = (JSONObject) objects[0];
            this.activity.photo = jsonObject.getString("data");
            this.activity.photoUrl = MemberDeviceUtils.getAvatarUrl(this.activity.photo);
            if (!(this.activity.photoUrl == null || "".equals(this.activity.photoUrl) || this.activity.photoUrl == "")) {
                this.activity.updateBaby();
            }
            this.activity.setUploadState(1);
        } catch (Exception e) {
            // A parse error still resets the state to 1, so the activity is not left at 0.
            this.activity.setUploadState(1);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object... objects) {
        this.activity.setUploadState(1);
    }
}
