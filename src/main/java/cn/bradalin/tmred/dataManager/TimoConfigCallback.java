/*
 * Maps the reply to a config change onto the optional callback, passing the server code to
 * onFailure so the caller can tell failures apart.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class TimoConfigCallback extends JsonResponseHandler {
  final ResultCallback callback;

  TimoConfigCallback(Context context, String url, boolean showProgress, ResultCallback callback) {
    super(context, url, showProgress);
    this.callback = callback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      int code = response.getInt("code");
      if (code == 200) {
        if (this.callback != null)
          this.callback.onSuccess();
      } else if (response.has(AppConfig.messageKey)) {
        // Code 2136 still fails through onFailure(code), but without the server message as a
        // toast.
        if (code != 2136) {
          UiHelper.showToast(response.getString(AppConfig.messageKey));
        }
        if (this.callback != null)
          this.callback.onFailure(code);
      }
      else if (this.callback != null) {
        this.callback.onFailure(code);
      }
    }
    catch (JSONException e) {
      // A reply that cannot be read, such as one with no code, gets the no-argument onFailure.
      e.printStackTrace();
      if (this.callback != null)
        this.callback.onFailure();
    }
  }

  @Override
  public void onFailure(Throwable throwable)
  {
    // The base handler's failure handling runs first, then the callback, then the network toast.
    super.onFailure(throwable);
    if (this.callback != null) {
      this.callback.onFailure();
    }
    UiHelper.showToastRes(R.string.netfail);
  }
}
