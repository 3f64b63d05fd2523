/*
 * Response handler that downloads one baby's contact list and auto-answer flags. On code 200 it
 * parses data.contacts into ContactBeans and sets auto_answer to 1 on each contact that
 * data.auto_answer_contacts matches by type and user id. It then replaces the cached list for
 * userId and hands the list to the callback. Any other code only toasts the message, and transport
 * failures show the network-failure toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TimoContactInfoHandler extends JsonResponseHandler {

    final String userId;
    final ResultCallback callback;

    TimoContactInfoHandler(final Context context, final String urlTag, final boolean showLoading, final String userId,
                           final ResultCallback callback) {
        super(context, urlTag, showLoading);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response == null) return;
        LogUtils.d(ContactManager.TAG, "getTimoContactInfo===" + response.toString());
        try {
            if (response.getInt("code") == 200) {
                // Stays null when data is missing or contacts is empty, and that null is what the
                // callback then receives.
                List<ContactBean> contactInfos = null;
                if (response.has("data")) {
                    JSONObject dataObject = response.getJSONObject("data");
                    // getJSONArray throws if contacts is absent, so such a reply ends in the catch
                    // block and no callback is made.
                    JSONArray contacts = dataObject.getJSONArray("contacts");
                    if (contacts != null && contacts.length() > 0) {
                        contactInfos = new ArrayList<ContactBean>();
                        Type type = new TimoContactListTypeToken(this).getType();
                        contactInfos = SharedDependencies.gson.fromJson(dataObject.getString("contacts"), type);
                    }
                    if (dataObject.has("auto_answer_contacts")) {
                        JSONArray autoAnswer = dataObject.getJSONArray("auto_answer_contacts");
                        for (int i = 0; i < autoAnswer.length(); i++) {
                            JSONObject jsonObject = autoAnswer.getJSONObject(i);
                            int type = jsonObject.getInt("contact_type");
                            // This local userId shadows the field inside the loop; the cache calls
                            // below use this.userId explicitly.
                            int userId = jsonObject.getInt("user_id");
                            // Only the first contact matching both contact_type and user_id is
                            // flagged, and auto-answer entries that match no contact are ignored.
                            if (contactInfos != null && contactInfos.size() > 0) {
                                for (ContactBean contactInfo : contactInfos) {
                                    if (contactInfo.contact_type == type && contactInfo.user_id == userId) {
                                        contactInfo.auto_answer = 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // An empty download leaves the cached contacts as they were instead of
                    // clearing them.
                    if (contactInfos != null && contactInfos.size() > 0) {
                        //下载联系人，先删除该宝宝之前的联系人列表
                        ContactDao.getInstance().deleteByTimoId(this.userId);
                        ContactDao.getInstance().replaceContacts(this.userId, contactInfos);
                    }
                }
                // Called on every code 200 reply that parsed without error, with null when there
                // were no contacts.
                if (callback != null) callback.onSuccess(contactInfos);
            } else {
                if (response.has("message")) {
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
        UiHelper.showToastRes(R.string.netfail);
    }
}
