/*
 * Response handler that loads the contact lists of every baby in data.babys. It caches each list
 * locally, keyed by that baby's user_id, and returns to the callback only the list whose baby id
 * equals userId. Each list is parsed with Gson through BabyContactsTypeToken, sorted with
 * ContactManager.contactOrder, then numbered and given placeholder ids before it is inserted. The
 * callback is called on any code 200 reply, with an empty list when no entry matches userId; other
 * codes only toast the message.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BabyContactsHandler extends JsonResponseHandler {

    final String userId;
    final ResultCallback callback;

    BabyContactsHandler(final Context context, final String urlTag, final boolean showLoading, final String userId,
                        final ResultCallback callback) {
        super(context, urlTag, showLoading);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response == null) return;
        try {
            List<ContactBean> callbackResult = new ArrayList<>();
            Gson gson = new Gson();
            if (response.getInt("code") == 200) {
                if (response.has("data")) {
                    JSONObject dataObject = response.getJSONObject("data");
                    if (dataObject.has("babys")) {
                        // babys is read as a string and parsed again, so the loop works whether
                        // the server sends a JSON array or an array encoded inside a string.
                        JSONArray roles = new JSONArray(dataObject.getString("babys"));
                        Type type = new BabyContactsTypeToken(this).getType();
                        if (roles != null) {
                            for (int i = 0; i < roles.length(); i++) {
                                // An entry without user_id keeps this initial value and skips the
                                // delete step below.
                                String currentTimoId = "";
                                JSONObject jsonObject = (JSONObject) roles.get(i);
                                if (jsonObject.has("user_id")) {
                                    currentTimoId = jsonObject.getString("user_id");
                                    //contact是load数据，先删除之前的。防止数据重复
                                    ContactDao.getInstance().deleteByTimoId(currentTimoId);
                                }
                                if (jsonObject.has("contacts")) {
                                    List<ContactBean> contacts = gson.fromJson(jsonObject.getString("contacts"), type);
                                    Collections.sort(contacts, ContactManager.contactOrder);

                                    if (contacts != null && contacts.size() > 0) {
                                        for (int j = 0; j < contacts.size(); j++) {
                                            // Contacts with no positive user_id get a time-based
                                            // placeholder, and adding j keeps placeholders apart
                                            // within one list; at 1000 ms, the first three get
                                            // 1000, 1001 and 1002.
                                            if (contacts.get(j).user_id <= 0) {
                                                contacts.get(j).user_id = System.currentTimeMillis() + j;
                                            }
                                            // idx records the 1-based position after sorting, so a
                                            // later sort by idx, as ContactIndexComparator does,
                                            // gives back this order.
                                            contacts.get(j).idx = j + 1;
                                        }
                                        // If several entries share userId, the clear keeps only
                                        // the last matching list in the result.
                                        if (this.userId.equals(currentTimoId)) {
                                            callbackResult.clear();
                                            callbackResult.addAll(contacts);
                                            Utils.writeLogIfSpace("contacts  1111:" + jsonObject.getString("contacts"));
                                        }
                                        //按timoid缓存数据
                                        ContactDao.getInstance().insertContacts(currentTimoId, contacts);

                                    }
                                }
                            }
                        }
                    }
                }
                // Reached on every code 200 reply, even when data or babys is missing; in that
                // case the list passed on is empty.
                if (callback != null) callback.onSuccess(callbackResult);
            } else {
                if (response.has("message")) {
                    UiHelper.showToast(response.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only shows the network-failure toast; the base onFailure is not called and the callback is
     * not notified.
     */
    @Override
    public void onFailure(Throwable error) {
        UiHelper.showToastRes(R.string.netfail);
    }
}
