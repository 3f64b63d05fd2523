/*
 * Applies a successful ring deletion locally: removes the cached amr file, clears the selected
 * ring if it was the deleted one, drops the list entry and redraws the rings; a failure only shows
 * a network-error toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

class AlarmDeleteResponseHandler extends JsonResponseHandler {
    final AlarmRingActivity activity;
    final long ringId;
    final int position;

    AlarmDeleteResponseHandler(AlarmRingActivity activity, Context context, String token, boolean close, long ringId, int position) {
        super(context, token, close);
        this.activity = activity;
        this.ringId = ringId;
        this.position = position;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // The cache path is saveDir plus the ring id plus .amr, the same name
            // AlarmRingUploadTask renames an uploaded file to.
            FileUtils.deleteFile(AppConfig.saveDir + ringId + ".amr");
            if (activity.ringId == ringId) {
                activity.ringId = 0;
            }
            // Guards against a list that has shrunk since the delete was sent; e.g. with 3
            // entries, position 3 is skipped, but the views are still redrawn.
            if (activity.ringInfos.size() > position) {
                activity.ringInfos.remove(position);
            }
            activity.refreshRingViews();
        } catch (JsonSyntaxException e) {
            LogUtils.error(activity.logTag, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
