/*
 * Reads the SOS switch state from the reply and hands the integer to the optional ResultCallback.
 * It calls onFailure instead when the value is missing, the code is not 200 or the network fails.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

final class GetSosSwitchCallback extends JsonResponseHandler {
  final ResultCallback callback;

  GetSosSwitchCallback(Context context, String url, boolean showProgress, ResultCallback callback) {
    super(context, url, showProgress);
    this.callback = callback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      // With a null callback even a 200 reply goes to the else branch, where only the server
      // message may be shown.
      if ((response.getInt("code") == 200) && (this.callback != null)) {
        JSONObject data = response.getJSONObject("data");
        if (data.has("sos_switch"))
          this.callback.onSuccess(data.getInt("sos_switch"));
        else {
          this.callback.onFailure();
        }
      } else {
        if (response.has(AppConfig.messageKey)) {
          UiHelper.showToast(response.getString(AppConfig.messageKey));
        }
        if (this.callback != null) {
          this.callback.onFailure();
        }
      }
    } catch (Exception e) {
      // Any exception, such as a missing code or data field, is logged and the callback is not
      // called.
      LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
    }
  }

  @Override
  public void onFailure(Throwable throwable)
  {
    UiHelper.showToastRes(R.string.netfail);
    if (this.callback != null) {
      this.callback.onFailure();
    }
  }
}
