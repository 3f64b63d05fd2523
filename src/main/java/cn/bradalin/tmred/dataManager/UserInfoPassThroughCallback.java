/*
 * Forwards the reply object or the Throwable as the single argument to the callback, with no code
 * check. It never calls super.onFailure.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Hands the raw reply or error straight to the callback; callback must not be null.
 */
final class UserInfoPassThroughCallback extends JsonResponseHandler {
  final ResultCallback callback;

  UserInfoPassThroughCallback(Context context, String url, boolean showProgress, ResultCallback callback) {
    super(context, url, showProgress);
    this.callback = callback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    this.callback.onSuccess(response);
  }

  @Override
  public void onFailure(Throwable throwable) {
    // A typed ActionCallbackListener would read this single Throwable as error code -1 with a null
    // message.
    this.callback.onFailure(throwable);
  }
}
