/*
 * Runs one feedback image upload off the UI thread. It compresses the image, records the local
 * path in the bean and the database, and uploads the file with the user's token. On a 200 reply
 * carrying a small URL, it deletes the local copies, sends the image message and stores both URLs.
 * Every other outcome marks the message failed in the database and posts MarkSendFailedRunnable to
 * the UI handler. UploadProgressListener and ProgressUpdateRunnable report progress through this
 * object's fields.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class UploadImageRunnable implements Runnable {
    final FeedBackActivity activity;
    final String path;
    final FeedBackBean bean;
    final FileUploader uploader;
    final int index;

    UploadImageRunnable(FeedBackActivity activity, String path, FeedBackBean bean, FileUploader uploader, int index) {
        this.activity = activity;
        this.path = path;
        this.bean = bean;
        this.uploader = uploader;
        this.index = index;
    }

    @Override
    public void run() {
        String finalPath = path;
        // The compressed file's path replaces the original path, and that new path is what gets
        // stored and uploaded.
        finalPath = ImageUtils.compressWithRotation(path, activity, bean.getId());
        bean.setLarge_url(finalPath);
        // Stores the local path as the large URL and leaves the small URL null until the upload
        // succeeds.
        activity.feedBackDao.updateImageUrls(bean.getId(), null, finalPath);
        File fileTemp = new File(finalPath);
        if (NetworkUtils.isNetworkAvailable()) {
            // The progress listener is attached only when the network is up; the upload is tried
            // either way.
            uploader.setListener(new UploadProgressListener(this, fileTemp));
        }
        JSONObject jsonFile = uploader.uploadFileSafely(finalPath, ApiUrls.feedbackPhotoUploadUrl, activity.settings.getToken(), "file");
        // Only a sent message returns here. A null result, a non-200 code, a blank small URL or a
        // JSON error all go on to mark the message failed.
        if (jsonFile != null) {
            try {
                if (jsonFile.getInt("code") == 200) {
                    // The "data" field is itself a JSON string; its raw text is kept in the
                    // activity's draftText before being parsed.
                    activity.draftText = jsonFile.getString("data");
                    JSONObject downN = new JSONObject(activity.draftText);
                    if (downN.has("small")) {
                        bean.setSmall_url(downN.getString("small"));
                    }
                    if (downN.has("large")) {
                        bean.setLarge_url(downN.getString("large"));
                    }
                    // Local copies named after the message id, plain and with a "_big" suffix, are
                    // deleted once the server has the image; both deletes run if either file
                    // exists.
                    String filePath_small = FileUtils.getTakePhotoDir(activity) + "/" + bean.getId() + ".png";
                    String filePath_big = FileUtils.getTakePhotoDir(activity) + "/" + bean.getId() + "_big.png";
                    if (new File(filePath_small).exists() || new File(filePath_big).exists()) {
                        FileUtils.deleteFile(filePath_small);
                        FileUtils.deleteFile(filePath_big);
                    }
                    if (!Utils.isBlank(bean.getSmall_url())) {
                        LogUtils.d(activity.tag, "smallImgUrl=====" + bean.getSmall_url() + "\n" + "largeImgUrl=====" + bean.getLarge_url());
                        FeedBackActivity.sendToServer(activity, "image", bean);
                        // The database gets the server URLs only after the message has been handed
                        // to sendToServer.
                        activity.feedBackDao.updateImageUrls(bean.getId(), bean.getSmall_url(), bean.getLarge_url());
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Send flag 2 is the failed state, matching what MarkSendFailedRunnable sets in memory.
        activity.feedBackDao.updateSendInfo(bean.getId(), null, 2, 0L);
        // The in-memory update is posted to the handler, so the list is changed on the handler's
        // thread.
        activity.handler.post(new MarkSendFailedRunnable(this));
    }
}
