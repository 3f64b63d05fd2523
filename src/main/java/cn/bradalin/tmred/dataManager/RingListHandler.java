/*
 * Response handler for the ring list. On a code 200 reply with data, it saves the raw data.rings
 * JSON string in preferences. It then parses the same string into a List<RingBean> through
 * RingListTypeToken and the shared Gson, and passes that list to the callback. Non-200 replies and
 * missing data are dropped with no message, while a transport failure shows the network-failure
 * toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class RingListHandler extends JsonResponseHandler {

    final ResultCallback callback;

    RingListHandler(final Context context, final String urlTag, final boolean showLoading,
                    final ResultCallback callback) {
        super(context, urlTag, showLoading);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response != null && response.getInt("code") == 200 && response.has("data")) {
                JSONObject dataObject = response.getJSONObject("data");
                LogUtils.d("role", "role info===" + dataObject.toString());
                // The raw JSON is stored before parsing, so the preference holds the server's text
                // even if parsing later throws.
                SharedDependencies.preferences.setPreinstallRing(dataObject.getString("rings"));
                Type type = new RingListTypeToken(this).getType();
                List ringInfoList = SharedDependencies.gson.fromJson(dataObject.getString("rings"), type);
                if (callback != null) callback.onSuccess(ringInfoList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        UiHelper.showToastRes(R.string.netfail);
    }
}
