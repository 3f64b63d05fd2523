/*
 * Response handler for a request that adds a contact. On a code 200 reply carrying data.id, it
 * stores that id in the contact's user_id, writes the contact into the local contact cache under
 * userId, and then notifies the callback. Any other code only shows the server's message as a
 * toast. A transport failure shows the network-failure toast after the base handling.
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

final class AddTimoContactHandler extends JsonResponseHandler {

    final ContactBean contact;
    final String userId;
    final ResultCallback callback;

    AddTimoContactHandler(final Context context, final String urlTag, final boolean showLoading,
                          final ContactBean contact, final String userId, final ResultCallback callback) {
        super(context, urlTag, showLoading);
        this.contact = contact;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.d("addTimocontact", response.toString());
        if (response == null) return;
        try {
            // Success needs code 200 plus both data and data.id; if either key is absent, nothing
            // is cached and the callback is not called.
            if (response.getInt("code") == 200) {
                if (response.has("data")) {
                    JSONObject dataObject = response.getJSONObject("data");
                    if (dataObject.has("id")) {
                        long ttContactId = dataObject.getLong("id");
                        // The server-assigned id overwrites user_id before the cache write, so the
                        // cached row carries the id the server knows.
                        this.contact.user_id = ttContactId;
                        ContactDao.getInstance().replaceContact(this.userId, this.contact);
                        if (callback != null) callback.onSuccess();
                    }
                }
            } else {
                if (response.has("message")) {
                    UiHelper.showToast(response.getString("message"));
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only printed here; the callback gets no failure call.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        UiHelper.showToastRes(R.string.netfail);
    }
}
