/*
 * Turns the reply to an SOS switch change into a callback. Code 200 with a callback set gives
 * onSuccess, and any other reply that has a message shows it as a toast and gives onFailure.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

final class SetSosSwitchCallback extends JsonResponseHandler {
  final ResultCallback callback;

  SetSosSwitchCallback(Context context, String url, boolean showProgress, ResultCallback callback) {
    super(context, url, showProgress);
    this.callback = callback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      if ((response.getInt("code") == 200) && (this.callback != null)) {
        this.callback.onSuccess();
      }else if (response.has(AppConfig.messageKey)) {
        UiHelper.showToast(response.getString(AppConfig.messageKey));
        this.callback.onFailure();
      }
    } catch (Exception e) {
      LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
    }
  }

  @Override
  public void onFailure(Throwable throwable)
  {
    // The callback is used here without a null check, so callers must pass one.
    this.callback.onFailure();
    UiHelper.showToastRes(R.string.netfail);
  }
}
