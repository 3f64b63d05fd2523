package cn.bradalin.tmred.activity;

import org.json.JSONObject;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

/**
 * Handles the response carrying a photo for BabyDataActivity. It reads the photo from the JSON's
 * data field, builds its avatar URL and saves the member only when that URL is non-empty. It calls
 * showUploadProgress with 0 first and with 1 at the end, even on exception or failure.
 */
class BabyDataLoadCallback implements ResultCallback {
    final BabyDataActivity activity;

    BabyDataLoadCallback(BabyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... objs) {
        activity.showUploadProgress(0);
        try {
            JSONObject jsonObject = (JSONObject) objs[0];
            activity.photo = jsonObject.getString("data");
            activity.headPicPath = MemberDeviceUtils
                    .getAvatarUrl(activity.photo);
            // A null or empty URL skips saveMember, but photo and headPicPath are still updated.
            if (!(null==activity.headPicPath || "".equals(activity.headPicPath) || "" == activity.headPicPath)) {
                activity.saveMember();
            }
            activity.showUploadProgress(1);
        } catch (Exception e) {
            // Any exception, such as a missing data key, still ends with showUploadProgress(1).
            activity.showUploadProgress(1);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object... objs) {
        activity.showUploadProgress(1);

    }
}
