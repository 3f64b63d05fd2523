/*
 * Response handler for a contact auto-answer update. Code 200 writes the already-modified contact
 * into the local cache under userId and then calls the callback's success. Code 2136 reports
 * failure with that code and shows no toast. Other codes report failure and toast the message, and
 * a transport failure reports -1 and shows the network-failure toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ContactAutoAnswerUpdateHandler extends JsonResponseHandler {

    final String userId;
    final ContactBean contact;
    final ResultCallback callback;

    ContactAutoAnswerUpdateHandler(final Context context, final String urlTag, final boolean showLoading,
                                   final String userId, final ContactBean contact, final ResultCallback callback) {
        super(context, urlTag, showLoading);
        this.userId = userId;
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.d("updateTimocontactAutoAnswer", response.toString());
        if (response == null) return;
        try {
            int code = response.getInt("code");
            if (code == 200) {
                // 本地缓存更新
                ContactDao.getInstance().replaceContact(this.userId, this.contact);
                if (callback != null) callback.onSuccess();
            } else if (code == 2136) {
                // 2136 is passed to the callback without any toast, so the caller decides how to
                // present it.
                if (callback != null) callback.onFailure(code);
            } else {
                // For other codes, the failure callback fires only when a message key is present;
                // without it, the callback hears nothing.
                if (response.has("message")) {
                    if (callback != null) callback.onFailure(code);
                    UiHelper.showToast(response.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        // -1 marks a transport failure, keeping it apart from codes returned by the server.
        if (callback != null) callback.onFailure(-1);
        UiHelper.showToastRes(R.string.netfail);
    }
}
