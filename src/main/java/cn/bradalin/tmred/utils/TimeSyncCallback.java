/*
 * Calibrates the local clock against the server for video calls. When a successful reply carries
 * data.time_stamp, the stamp minus the current local milliseconds is stored in CacheVariableUtils
 * as an offset and logged.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.videocall.utils.CacheVariableUtils;

import org.json.JSONObject;

final class TimeSyncCallback extends JsonResponseHandler {

    TimeSyncCallback(Context context, String url, boolean isShowLoading) {
        super(context, url, isShowLoading);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            //如果data不为null则给配置对应的值
            int code = jsonObject.getInt("code");
            if (code == 200 && jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (null != data && data.has("time_stamp")) {
                    long server_stamp = data.getLong("time_stamp");
                    // A zero stamp is treated as absent, so the setter is not called, any stored
                    // delta stays as it was, and only a log line is written.
                    if (server_stamp != 0) {
                        long local_stamp = System.currentTimeMillis();
                        // A positive delta means the server stamp is ahead, e.g. server 1000500
                        // minus local 1000000 gives 500.
                        long delta = server_stamp - local_stamp;
                        CacheVariableUtils.getInstance().setServerTimeStampDelta(delta);
                        LogUtils.log(ServerApi.TAG + "_Video_Call", "time_adjust server_stamp:" + server_stamp + ",local_stamp:" + local_stamp + ",delta:" + delta);
                    } else {
                        LogUtils.log(ServerApi.TAG + "_Video_Call", "time_adjust server_stamp == 0," + "丢弃此次时间校准");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(Throwable e) {
        e.printStackTrace();
    }
}
