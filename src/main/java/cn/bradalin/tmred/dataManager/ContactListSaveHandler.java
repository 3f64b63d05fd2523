/*
 * Response handler for saving a whole contact list. On code 200 it replaces the local cache for
 * userId with the list it was given, then calls success. Code 2136 and all other codes call
 * failure with the code, and other codes also toast a non-blank message. Transport failures report
 * -1 and show the network-failure toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class ContactListSaveHandler extends JsonResponseHandler {

    final String userId;
    final List contacts;
    final ResultCallback callback;

    ContactListSaveHandler(final Context context, final String urlTag, final boolean showLoading,
                           final String userId, final List contacts, final ResultCallback callback) {
        super(context, urlTag, showLoading);
        this.userId = userId;
        this.contacts = contacts;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            int code = response.getInt("code");
            if (code == 200) {
                // Deleting first and then inserting leaves the cache holding exactly this list,
                // with no rows left from an earlier one.
                ContactDao.getInstance().deleteByTimoId(userId);
                for (int i = 0; i < contacts.size(); i++) {
                    // Each missing id becomes the current time in milliseconds plus the index;
                    // items at index 0 and 2, read at 1000 ms, get 1000 and 1002.
                    if (((ContactBean)contacts.get(i)).user_id <= 0) {
                        ((ContactBean)contacts.get(i)).user_id = System.currentTimeMillis() + i;
                    }
                }
                ContactDao.getInstance().insertContacts(userId, contacts);
                if (callback != null) callback.onSuccess();
            } else if (code == 2136) {
                if (callback != null) callback.onFailure(code);
            } else {
                if (callback != null) callback.onFailure(code);
                if (response.has("message")) {
                    String msg = response.getString("message");
                    // The message is shown only when Utils.isBlank judges it not blank.
                    if (!Utils.isBlank(msg)) UiHelper.showToast(response.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        if (callback != null) callback.onFailure(-1);
        UiHelper.showToastRes(R.string.netfail);
    }
}
