/*
 * Fetches the social switch settings. On code 200, Gson turns the data field into a
 * WatchSettingBean for the callback. Other codes only toast the server message when one is
 * present.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.WatchSettingBean;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

final class WatchSettingCallback extends JsonResponseHandler {
  final ResultCallback callback;

  WatchSettingCallback(Context context, String url, boolean showProgress, ResultCallback callback) {
    super(context, url, showProgress);
    this.callback = callback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      // A null callback sends even a 200 reply into the else branch, where the message, if any, is
      // shown.
      if ((response.getInt("code") == 200) && (callback != null)) {
        // A 200 reply without data calls neither callback method.
        if (response.has("data")) {
          WatchSettingBean watchSetting = SharedDependencies.gson.fromJson(response.getString("data"), WatchSettingBean.class);
          this.callback.onSuccess(watchSetting);
        }
      }else if (response.has(AppConfig.messageKey))
        UiHelper.showToast(response.getString(AppConfig.messageKey));
    }
    catch (JsonSyntaxException e) {
      // Data that Gson cannot map to the bean is logged, and the caller is not told.
      LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
    } catch (JSONException e) {
      LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
    }
  }

  @Override
  public void onFailure(Throwable throwable)
  {
    UiHelper.showToastRes(R.string.netfail);
  }
}
