/*
 * Worker that drains UploadManager's queue. Each dequeued chat message has its local file uploaded
 * with FileUploader, with progress going through UploadProgressListener. On response code 200 it
 * posts the bean to TCPService's handler, copies the returned image id, URLs, size and dimensions
 * into the bean, saves it to the chat database and session, and sends a chat packet that
 * references the image id. A null response is reported through UploadManager.onUploadFailed. When
 * the queue is empty the thread marks itself stopped and ends.
 */
package cn.bradalin.tmred.upload;

import android.os.Message;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadThread extends Thread {
    private String tag = "UploadThread";

    /**
     * Public because UploadManager reads it to decide whether this thread must be replaced.
     */
    public boolean stopped = false;
    public boolean taskDone = false;
    private ChatMsgBean currentBean;

    @Override
    public void run() {
        /*
         * run a loop of uploading process
         */
        while (!stopped) {
            // dequeue returns null on an empty queue, which stops the thread. Tasks enqueued after
            // that are handled by the new thread that enqueue starts.
            currentBean = UploadManager.getInstance().dequeue();
            taskDone = false;
            if (currentBean != null) {
                uploadCurrent();
            } else {
                // queue is empty: end this thread
                stopUpload();
            }
        }
        LogUtils.d(tag, "run stop");
    }

    /*
     * upload current one in list
     */

    private void uploadCurrent() {
        // The bean's url is used as a local file path: it is opened as a File for progress and
        // uploaded under the name "file" to the chat image endpoint.
        uploadFile(currentBean.getUrl(), currentBean);
    }

    private synchronized void uploadFile(String uploadUrl, final ChatMsgBean bean) {
        FileUploader uploader = new FileUploader();
        PreferenceStore userInfo = PreferenceStore.getInstance();
        File tempFile = new File(uploadUrl);
        uploader.setListener(new UploadProgressListener(this, tempFile, bean));
        JSONObject respones = uploader.uploadFileSafely(uploadUrl, ApiUrls.chatImageUploadUrl, userInfo.getToken(), "file");
        try {
            if (respones != null) {
                LogUtils.d(tag, "uploadfile respones===" + respones);
                int rspcode = respones.getInt("code");
                // Only code 200 counts as success. Any other code is reported as a failure only
                // when the response contains the message key; otherwise no broadcast is sent.
                if (rspcode == 200) {

                    // The bean is posted to the TCP handler before the response data is parsed, so
                    // this happens even if a field below is missing.
                    Message message = TCPService.tcpHandler.obtainMessage();
                    message.what = 1002;
                    message.arg1 = 122;
                    message.obj = bean;
                    TCPService.tcpHandler.sendMessage(message);

                    // A missing field throws JSONException, which the catch below handles, so the
                    // remaining bean updates, the saves and the chat send are all skipped.
                    JSONObject resp_data = respones.getJSONObject("data");

                    String large_url = resp_data.getString("large_url");
                    String thumb_url = resp_data.getString("origin_url");
                    long image_height = resp_data.getLong("height");
                    long image_width = resp_data.getLong("width");
                    long image_size = resp_data.getLong("size");
                    String image_id = resp_data.getString("image_id");
                    bean.setImage_id(image_id);
                    if (resp_data.getString("origin_url").endsWith(".gif")) {
                        bean.setLarge_url(resp_data.getString("origin_url"));
                        bean.setSmall_url(resp_data.getString("origin_url"));
                    } else {
                        bean.setLarge_url(resp_data.getString("large_url"));
                        bean.setSmall_url(resp_data.getString("origin_url"));
                    }
                    bean.setLarge_url(large_url);
                    bean.setSmall_url(thumb_url);
                    bean.setHeight(image_height);
                    bean.setWidth(image_width);
                    bean.setImage_size(image_size);
                    // Saved before the packet is sent, so the stored message already holds the
                    // server's image id.
                    ChatMsgDao.getInstance().saveChat(bean);
                    SessionManager.getInstance().saveChatMessage(bean);
                    sendChatMessage(bean, bean.getPoisition());
                } else {
                    if (respones.has(AppConfig.messageKey)) {
                        bean.setUploadResult(respones.getString(AppConfig.messageKey));
                        UploadManager.getInstance().onUploadFailed(bean);
                    }
                }
            } else {
                UploadManager.getInstance().onUploadFailed(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON body with the ids, chat and content types, the sender and recipient as longs,
     * the current time in milliseconds, and a content object holding the image id. It wraps this
     * with buildPacketWithExtra(122, …) and posts the bytes to the TCP handler with what set to 1.
     */
    private void sendChatMessage(ChatMsgBean msgBean, int position) {
        JSONObject parseData = new JSONObject();
        try {
            parseData.put("id", msgBean.getId());
            parseData.put("chat_type", msgBean.getChatStyle());
            parseData.put("content_type", msgBean.getChattypeForServer());
            // Long.valueOf throws NumberFormatException for a non-numeric id, and the catch below
            // then drops the send.
            parseData.put("from_user_id", Long.valueOf(msgBean.getUserid()));
            parseData.put("to_id", Long.valueOf(msgBean.getToId()));
            parseData.put("stamp", System.currentTimeMillis());

            JSONObject image_content = new JSONObject();
            image_content.put("image_id", msgBean.getImage_id());
            parseData.put("content", image_content);

            byte[] data = Utils.buildPacketWithExtra(122, parseData, null);
            Message message = TCPService.tcpHandler.obtainMessage();
            message.what = 1;
            message.arg1 = 122;
            message.obj = data;
            TCPService.tcpHandler.sendMessage(message);
            Utils.writeLogIfSpace("send chat data----userid:" + PreferenceStore.getInstance().getUserId() + "\n type:" + msgBean.getChattypeForServer() + "\n parsedata:" + parseData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopUpload() {
        stopped = true;
        // Setting stopped is what ends the run loop; interrupt() also sets the thread's interrupt
        // flag.
        interrupt();
    }
}
