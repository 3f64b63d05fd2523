/*
 * Uploads a recorded amr file for the current user and records the ring the server created. A
 * code-200 reply fills a new AlarmRingInfoBean, appends it and renames the local file after the
 * ring id. Other replies, and a missing one, are reported through sendResultMessage.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.AlarmRingInfoBean;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class AlarmRingUploadTask implements Runnable {
    final AlarmRingActivity activity;
    final File file;

    AlarmRingUploadTask(AlarmRingActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        JSONObject result = FileUploader.postFile(file, ApiUrls.alarmRingAddUrl, BaseActivity.stateHolder.getUserId(), "amr");
        // A null result is treated as a network failure.
        if (result != null) {
            try {
                int code = result.getInt("code");
                if (code == 200) {
                    String data = result.getString("data");
                    // The data field is itself a JSON string, so it is parsed a second time; each
                    // bean field is set only when its key is present.
                    JSONObject object = new JSONObject(data);
                    AlarmRingInfoBean alarmRingInfoBean = new AlarmRingInfoBean();
                    if (object.has("id")) {
                        activity.ringId = object.getLong("id");
                        alarmRingInfoBean.setId(object.getLong("id"));
                    }
                    if (object.has("name")) {
                        activity.ringName = object.getString("name");
                        alarmRingInfoBean.setName(object.getString("name"));
                    }
                    if (object.has("sys")) {
                        alarmRingInfoBean.setSys(object.getInt("sys"));
                    }
                    if (object.has("amr_url")) {
                        alarmRingInfoBean.setAmr_url(object.getString("amr_url"));
                    }
                    if (object.has("mp3_url")) {
                        alarmRingInfoBean.setMp3_url(object.getString("mp3_url"));
                    }
                    activity.ringInfos.add(alarmRingInfoBean);
                    // The target saveDir + id + .amr is the path AlarmDeleteResponseHandler
                    // removes on delete; if the reply had no id, the previous ringId is used.
                    boolean renameSucc = file.renameTo(new File(AppConfig.saveDir + activity.ringId + ".amr"));
                    LogUtils.debug(activity.logTag, "localdata.size()===" + activity.ringInfos.size() + ", file rename " + renameSucc);
                } else if (!Utils.isBlank(result.getString("message"))) {
                    activity.sendResultMessage(result.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            activity.sendResultMessage("网络异常");
        }
        // Runs after success, server error and network failure alike, so the uploading indicator
        // is always hidden.
        activity.runOnUiThread(new UploadFinishRunnable(this));
    }
}
