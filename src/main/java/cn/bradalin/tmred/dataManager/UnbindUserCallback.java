/*
 * Completes unbindUser. A 200 reply deletes the local contacts stored for the Timo id through
 * ContactDao, and any other code shows the server message or a fixed fallback text.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

final class UnbindUserCallback extends JsonResponseHandler {
  /**
   * Id given to unbindUser, used as the key for the local delete.
   */
  final String timoId;

  UnbindUserCallback(Context context, String url, boolean showProgress, String timoId) {
    super(context, url, showProgress);
    this.timoId = timoId;
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      if (response.getInt("code") == 200)
        ContactDao.getInstance().deleteByTimoId(this.timoId);
      else
        UiHelper.showToast(response.has("message") ? response.getString("message") : "解除绑定操作失败");
    }
    catch (Exception e) {
      LogUtils.error("cn.bradalin.tmred.dataManager.OtherFunctionHttpManager", e.getMessage(), e);
    }
  }

  @Override
  public void onFailure(Throwable throwable)
  {
    UiHelper.showToast("网络异常");
  }
}
