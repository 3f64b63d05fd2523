/*
 * Passes the firmware-version reply to parseFirmwareVersionInfo with the shared context, then
 * signals the optional callback; network failures are only logged.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

final class FirmwareVersionCallback extends JsonResponseHandler {
  final ResultCallback callback;

  FirmwareVersionCallback(Context context, String url, boolean showProgress, ResultCallback callback) {
    super(context, url, showProgress);
    this.callback = callback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      parseFirmwareVersionInfo(response, SharedDependencies.context);
      // The reply's code is not checked here, so only an exception thrown while parsing skips the
      // callback.
      if (this.callback != null)
        this.callback.onSuccess();
    }
    catch (JsonSyntaxException e) {
      LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
    } catch (JSONException e) {
      LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
    }
  }

  @Override
  public void onFailure(Throwable throwable)
  {
    // The callback is never told about a network failure; the error is logged under the manager's
    // tag.
    LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", throwable.getMessage(), throwable);
  }
}
