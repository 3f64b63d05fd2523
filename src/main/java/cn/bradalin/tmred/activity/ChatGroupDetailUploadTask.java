/*
 * Background task that uploads a group photo file with the locally stored token. On code 200 it
 * posts the cropped-icon display and sends the returned path as the chat's new photo. Other codes
 * show the server message if one is present, and a null response does nothing. The progress view
 * is hidden on the UI thread at the end.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class ChatGroupDetailUploadTask implements Runnable {

    final ChatGroupDetailActivity activity;
    final File file;

    ChatGroupDetailUploadTask(ChatGroupDetailActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        JSONObject object = FileUploader.postFile(file,
                ApiUrls.familyPhotoUploadUrl, activity.getLocalString("token", ""), "file");
        try {
            if (object != null) {
                if (object.getInt("code") == 200) {
                    activity.runOnUiThread(new ChatGroupDetailUploadSuccessTask(this));
                    activity.cachePath = object.getString("data");
                    // updateChatInfo runs only when the returned "data" path is non-blank. It
                    // keeps the session's current chat id and name.
                    if (!Utils
                            .isBlank(activity.cachePath)) {
                        activity.updateChatInfo(
                                activity.session.chat_id,
                                activity.session.name,
                                activity.cachePath);
                    }
                } else {
                    if (object.has(AppConfig.messageKey)) {
                        UiHelper.showToast(object
                                .getString(AppConfig.messageKey));
                    }
                }
            }
        } catch (JSONException e) {
            // JSON errors are only logged. Execution then falls through, so the progress view is
            // still hidden below.
            e.printStackTrace();
        }
        activity.runOnUiThread(new ChatGroupDetailHideProgressTask(this));
    }
}
