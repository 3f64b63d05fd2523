/*
 * Posts an image file as the form field "file" to the photo upload URL, with the stored token, on
 * whatever thread runs it. The JSON reply is mapped onto the callback. Code 200 passes the whole
 * reply object to onSuccess; a null reply, a JSONException or any other code calls onFailure.
 */
package cn.bradalin.tmred.dataManager;

import java.io.File;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.utils.FileUploader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像
 */
final class IconUploadTask implements Runnable {
    final File file;
    final ResultCallback callback;

    IconUploadTask(File file, ResultCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        // postFile returns the parsed reply directly and so waits for the network; this is why
        // FamilyRequests.uploadIcon runs the task on a new thread.
        JSONObject json = FileUploader.postFile(file, ApiUrls.userPhotoUploadUrl, SharedDependencies.preferences.getToken(), "file");
        if (json != null) {
            try {
                int code = json.getInt("code");
                // A non-200 code or a missing "code" field reports failure, as does a null
                // reply.
                if (code == 200) {
                    if (callback != null) {
                        callback.onSuccess(json);
                    }

                } else if (callback != null) {
                    callback.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
