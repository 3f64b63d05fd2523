/*
 * Parses a portrait package reply into a PortraitPackageBean, stores the raw data text in
 * preferences under the given position, and passes the bean to the listener. Only code 200 with a
 * data entry has any effect. A network failure shows a toast and does not reach the listener.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像信息回调
 */
final class PortraitCallback extends JsonResponseHandler {

    /**
     * Slot index passed straight to savePortraits, choosing where this package's data is stored.
     */
    final int position;
    final ResultCallback listener;

    PortraitCallback(Context context, String url, boolean cache, int position, ResultCallback listener) {
        super(context, url, cache);
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.d("HeadPortrait", "info====" + response.toString());
        try {
            if (response != null) {
                if (response.getInt("code") == 200) {
                    if (response.has("data")) {
                        String jsonString = response.getString("data");
                        PortraitPackageBean bean = SharedDependencies.gson.fromJson(jsonString, PortraitPackageBean.class);
                        // The raw JSON text is saved, not the bean. Gson runs first, so a parse
                        // error it throws happens before the save and leaves the earlier stored
                        // value in place.
                        SharedDependencies.preferences.savePortraits(jsonString, position);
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
        // Only the toast is shown: super.onFailure is not called and the listener is not told.
        UiHelper.showToastRes(R.string.netfail);
    }

}
