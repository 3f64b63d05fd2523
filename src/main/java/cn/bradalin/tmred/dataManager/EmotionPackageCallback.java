package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.EmotionPackageBean;
import cn.bradalin.tmred.chat.EmotionManager;
import cn.bradalin.tmred.database.EmotionDao;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情包信息回调
 */
final class EmotionPackageCallback extends JsonResponseHandler {

    final ResultCallback listener;

    /**
     * The cache flag and url are passed through unchanged to JsonResponseHandler. The listener
     * may be null; every call on it below is guarded.
     */
    EmotionPackageCallback(Context context, String url, boolean cache, ResultCallback listener) {
        super(context, url, cache);
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response != null) {
                // Only a code of 200 with a "data" entry is acted on and reported to the listener;
                // any other code is silently ignored and nothing is reported.
                if (response.getInt("code") == 200) {
                    if (response.has("data")) {
                        String jsonString = response.getString("data");
                        EmotionPackageBean bean = SharedDependencies.gson.fromJson(jsonString, EmotionPackageBean.class);
                        // An empty or absent emoticon list leaves both the stored package and the
                        // in-memory package untouched.
                        if (bean.emoticons != null && bean.emoticons.size() > 0) {
                            // The package is saved before the in-memory copy is reset, so a reload
                            // after the reset reads the new data.
                            EmotionDao.getInstance().saveEmotionPackage(bean);
                            // 重置内存里的表情包
                            EmotionManager.getInstance().resetPackage();
                        }
                        if (listener != null) {
                            listener.onSuccess(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        if (listener != null) {
            listener.onFailure();
        }
        LogUtils.d("getEmotionPackageInfo", throwable.getMessage());
    }
}
