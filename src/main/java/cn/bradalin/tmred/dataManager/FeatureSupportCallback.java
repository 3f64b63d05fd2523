/*
 * Parses the feature-support reply for one Timo into a TimoFeatureSupportBean, saves it in
 * preferences under that Timo's id, then passes it to the optional ResultCallback. Only a code of
 * 200 is acted on. Other codes and parse errors never reach the callback, and a network failure
 * only shows a toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TimoFeatureSupportBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

final class FeatureSupportCallback extends JsonResponseHandler {
  final String timoId;
  final ResultCallback callback;

  FeatureSupportCallback(Context context, String url, boolean showProgress, String timoId, ResultCallback callback) {
    super(context, url, showProgress);
    this.timoId = timoId;
    this.callback = callback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      if (response.getInt("code") == 200) {
        LogUtils.d("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", "getFeatureSupport info============" + response.toString());
        TimoFeatureSupportBean support = new TimoFeatureSupportBean();
        JSONObject data = response.getJSONObject("data");
        // Each flag is copied only when its key is present, so a reply of {"cloud_image":1} sets
        // cloud_image and leaves the other three at the bean's defaults.
        if (data.has("sliced_classroom_mode")) {
          support.setSliced_classroom_mode(data.getInt("sliced_classroom_mode"));
        }
        if (data.has("auto_answer_call")) {
          support.setAuto_answer_call(data.getInt("auto_answer_call"));
        }
        if (data.has("scene_holiday_switch")) {
          support.setScene_holiday_switch(data.getInt("scene_holiday_switch"));
        }
        if (data.has("cloud_image")) {
          support.setCloud_image(data.getInt("cloud_image"));
        }
        // Saved before the callback runs, so getCachedFeatureSupport already sees this result when
        // the caller reacts.
        SharedDependencies.preferences.saveTimoFeatureSupport(this.timoId, support);
        if (this.callback != null) {
          this.callback.onSuccess(support);
        }
      }
    } catch (JsonSyntaxException e) {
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
