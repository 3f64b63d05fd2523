/*
 * Handles the device shutdown reply sent by unbindDevice; it holds no callback, so its only
 * visible effects are toasts and logs.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

final class TimoOnlineCallback extends JsonResponseHandler {
  TimoOnlineCallback(Context context, String url, boolean showProgress) {
    super(context, url, showProgress);
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      if (response.getInt("code") == 200) {
        JSONObject data = response.getJSONObject("data");
        if ((data.has("timo_online")) && (data.getInt("timo_online") == 1));
      } else {
        // Any non-200 reply shows its "message" field; if that field is absent the JSONException
        // below is logged and nothing is shown.
        UiHelper.showToast(response.getString("message"));
      }
    } catch (JsonSyntaxException e) {
      LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
      UiHelper.showToastRes(R.string.get_data_failed);
    } catch (JSONException e) {
      LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
    }
  }
  @Override
  public void onFailure(Throwable throwable) {
    // Network failures show a fixed text rather than a string resource.
    UiHelper.showToast("网络异常");
  }
}
