/*
 * Applies a contact update once the server accepts it, using the family id and contact fixed at
 * construction. On code 200 it replaces that contact in ContactDao before calling onSuccess. Other
 * codes toast the server message. A JSON error is printed with no callback, and a transport
 * failure runs the base handler's failure work, then toasts netfail, also without calling the
 * callback.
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

/**
 * 更新联系人
 */
final class TimoContactUpdateCallback extends JsonResponseHandler {
    /**
     * The family under which the contact is replaced locally, taken from the request rather than
     * from the reply.
     */
    final String familyId;
    final ContactBean contact;
    final ResultCallback callback;

    TimoContactUpdateCallback(Context ctx, String url, boolean flag,
                              String familyId, ContactBean contact, ResultCallback callback) {
        super(ctx, url, flag);
        this.familyId = familyId;
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        LogUtils.d("updateTimocontact", json.toString());
        if (json != null) {
            try {
                int code = json.getInt("code");
                if (code == 200) {
                    // Only an accepted update replaces the local contact.
                    ContactDao.getInstance().replaceContact(familyId, contact);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (json.has("message")) {
                        UiHelper.showToast(json.getString("message"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        UiHelper.showToastRes(R.string.netfail);
    }
}
