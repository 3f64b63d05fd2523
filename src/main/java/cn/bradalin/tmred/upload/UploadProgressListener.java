/*
 * Progress listener for one file and one chat message. Each progress report is turned into a
 * whole-number percentage of the file length and sent through UploadManager as the message's
 * upload result. Start and error reports do nothing.
 */
package cn.bradalin.tmred.upload;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.FileUploader;

import java.io.File;
import java.text.NumberFormat;

class UploadProgressListener implements FileUploader.UploadListener {

    final UploadThread uploadThread;
    final File file;
    final ChatMsgBean bean;

    UploadProgressListener(UploadThread uploadThread, File file, ChatMsgBean bean) {
        this.uploadThread = uploadThread;
        this.file = file;
        this.bean = bean;
    }

    @Override
    public void onStart(int videoDuration) {

    }

    @Override
    public void onProgress(int current) {
        int total = (int) file.length();
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(0);
        // Example: 512000 of 1024000 bytes gives 50.0, which is formatted as "50" and stored as
        // "50%".
        String uploadStatusStr = format.format(((float) current / (float) total) * 100);
        // When the value reaches "100" no update is sent, leaving the final state to the code that
        // handles the server response.
        if (!uploadStatusStr.equals("100")) {
            bean.setUploadResult(uploadStatusStr + "%");
            UploadManager.getInstance().notifyUploadUpdate(bean);
        }
    }

    @Override
    public void onError(int code, String message) {

    }
}
