/*
 * Handles the device-status reply. A successful reply goes to parseDeviceInfo with the shared
 * context, and the caller's ResultCallback gets onSuccess only when that parse returns true. On a
 * network failure it parses the handler's cached response the same way and then calls onFailure.
 * So the caller learns the request failed even when cached data was applied.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceInfoCallback extends JsonResponseHandler {
  final ResultCallback callback;

  DeviceInfoCallback(Context context, String url, boolean showProgress, ResultCallback callback) {
    super(context, url, showProgress);
    this.callback = callback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      if (parseDeviceInfo(response, SharedDependencies.context))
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
    try {
      // Fall back to the cached response when there is one
      String cache = getCache();
      // A null cache, or one equal to this literal, leaves nothing to parse, so only the original
      // error is logged.
      if ((cache == null) || (cache == "60") || ("60".equals(cache))) {
        LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", throwable.getMessage(), throwable);
      } else {
        JSONObject cacheJson = new JSONObject(cache);
        if (parseDeviceInfo(cacheJson, SharedDependencies.context))
          this.callback.onFailure();
      }
    }
    catch (JSONException e) {
			LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
		}
	}
}
