/*
 * Static entry points for contact requests to the server. Each method builds an AppRequestParams
 * with a token and the endpoint's fields, then sends it through the httpClient (GET) or
 * secureHttpClient (POST) inherited from SharedDependencies. A handler class per endpoint receives
 * the reply and reports back through the ResultCallback, so every method returns before any result
 * exists. Methods without a Context parameter use the inherited context field; those that take one
 * pass the caller's context to both the client and the handler.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

import java.util.Comparator;
import java.util.List;

public class ContactManager extends SharedDependencies {
    /**
     * Log tag used by syncPhoneContacts; it differs from the class name.
     */
    static String TAG = "ContactHttpManager";
    static Comparator<ContactBean> contactOrder = new ContactIndexComparator();

    public static void loadContacts(String timoId, ResultCallback callback) {
        // timoId is not sent to the server here; it only goes to BabyContactsHandler along with
        // the callback.
        AppRequestParams params = new AppRequestParams();
        params.put("token", AccountManager.getToken());
        httpClient.get(ApiUrls.timoContactInfosUrl, params,
                new BabyContactsHandler(context, ApiUrls.timoContactInfosUrl, false, timoId, callback));
    }

    public static void uploadContacts(String timoId, List<ContactBean> contactBeans, ResultCallback callback) {
        int i;
        // Renumbers idx in place from 1 by list position, so a list of three gets 1, 2, 3 and the
        // caller's beans are changed. A null or empty list skips this and is still posted.
        if (contactBeans != null && contactBeans.size() > 0) {
            for (i = 0; i < contactBeans.size(); i++) {
                contactBeans.get(i).idx = i + 1;
            }
        }
        AppRequestParams params = new AppRequestParams();
        params.put("token", AccountManager.getToken());
        params.put("user_id", timoId);
        // The whole list is sent as one JSON string under "contacts"; Gson writes a null list as
        // the text "null".
        params.put("contacts", gson.toJson(contactBeans));
        LogUtils.d("param", "post params=====" + params.toString());
        secureHttpClient.post(context, ApiUrls.timoContactControlUrl, params,
                new GenericResultHandler(context, ApiUrls.timoContactControlUrl, false, callback));
    }

    public static void syncPhoneContacts(String timoId, List<ContactBean> contactBeans, ResultCallback callback) {
        // Posts to the same endpoint as uploadContacts but leaves idx untouched, and
        // ContactListSaveHandler also receives timoId and the list so it can act on the sent
        // contacts.
        AppRequestParams params = new AppRequestParams();
        params.put("token", AccountManager.getToken());
        params.put("user_id", timoId);
        params.put("contacts", gson.toJson(contactBeans));
        LogUtils.b(TAG, "syncPhoneToServer  1111 :" + params.toString());
        secureHttpClient.post(context, ApiUrls.timoContactControlUrl, params,
                new ContactListSaveHandler(context, ApiUrls.timoContactControlUrl, false, timoId, contactBeans, callback));
    }


    /**
     * 获取timo的联系人信息
     *
     * @param timoId
     * @param callback
     */
    public static void loadUserContacts(String timoId, ResultCallback callback) {
        // Unlike loadContacts, this GET sends timoId as user_id.
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", timoId);
        params.put("token", AccountManager.getToken());
        httpClient.get(ApiUrls.timoContactRingListUrl, params,
                new RingListHandler(context, ApiUrls.timoContactRingListUrl, false, callback));
    }

    /**
     * 联系人角色名称有效性校验
     *
     * @param roleName
     * @param callback
     */
    public static void checkRoleNameAvailable(String roleName, ResultCallback callback) {

        // The role name is sent as a GET query parameter; the verdict arrives only through
        // RoleVoiceIdHandler.
        AppRequestParams params = new AppRequestParams();
        params.put("roleName", roleName);
        params.put("token", AccountManager.getToken());
        httpClient.get(ApiUrls.timoContactRoleVoiceIdUrl, params,
                new RoleVoiceIdHandler(context, ApiUrls.timoContactRoleVoiceIdUrl, false, callback));


    }


    /**
     * 获取baby联系人信息
     *
     * @param babyId
     * @param callback
     */
    public static void loadBabyContacts(String babyId, ResultCallback callback) {
        // Token comes from PreferenceStore here, not from AccountManager as in the methods above.
        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        AppRequestParams params = new AppRequestParams();
        params.put("token", preferenceStore.getToken());
        // babyId is sent as baby_id and also handed to TimoContactInfoHandler.
        params.put("baby_id", babyId);
        secureHttpClient.post(context, ApiUrls.commonContactInfosUrl, params,
                new TimoContactInfoHandler(context, ApiUrls.commonContactInfosUrl, false, babyId, callback));

    }


    /**
     * 增加联系人
     *
     * @param context
     * @param userId
     * @param contactBean
     * @param callback
     */
    public static void addContact(Context context, String userId, ContactBean contactBean, ResultCallback callback) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        params.put("name", contactBean.name);
        params.put("phone", contactBean.phone);
        // ext is serialized as JSON only when it has entries; a null or empty ext is sent as an
        // empty string.
        if (contactBean.getExt() != null && contactBean.getExt().size() > 0) {
            params.put("ext", gson.toJson(contactBean.getExt()));
        } else {
            params.put("ext", "");
        }
        params.put("portrait_id", contactBean.portrait_id);
        params.put("photo", contactBean.photo);
        params.put("token", preferenceStore.getToken());
        // The posted bean and userId go to AddTimoContactHandler with the callback.
        secureHttpClient.post(context, ApiUrls.commonContactAddUrl, params,
                new AddTimoContactHandler(context, ApiUrls.commonContactAddUrl, false, contactBean, userId, callback));
    }

    /**
     * 删除联系人
     *
     * @param context
     * @param userId
     * @param contactId
     * @param callback
     */
    public static void deleteContact(Context context, String userId, long contactId, ResultCallback callback) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        // The numeric id is converted to text by string concatenation.
        params.put("id", contactId + "");
        params.put("token", preferenceStore.getToken());
        secureHttpClient.post(context, ApiUrls.commonContactDelUrl, params,
                new DeleteTimoContactHandler(context, ApiUrls.commonContactDelUrl, false, callback));
    }

    /**
     * 更新联系人信息
     *
     * @param context
     * @param userId
     * @param contactBean
     * @param callback
     */
    public static void updateContact(Context context, String userId, ContactBean contactBean, ResultCallback callback) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        // The server-side contact id is taken from the bean's user_id, while the userId argument
        // is sent as user_id.
        params.put("id", contactBean.user_id + "");
        params.put("user_id", userId);
        params.put("name", contactBean.name);
        params.put("phone", contactBean.phone);
        // Same ext rule as addContact: JSON only when non-empty, else an empty string.
        if (contactBean.getExt() != null && contactBean.getExt().size() > 0) {
            params.put("ext", gson.toJson(contactBean.getExt()));
        } else {
            params.put("ext", "");
        }
        params.put("gender", contactBean.gender + "");
        params.put("portrait_id", contactBean.portrait_id);
        params.put("photo", contactBean.photo);
        params.put("name", contactBean.name + "");
        params.put("role_type", contactBean.role_type + "");
        // contact_type is sent under the key "type".
        params.put("type", contactBean.contact_type + "");
        params.put("token", preferenceStore.getToken());
        secureHttpClient.post(context, ApiUrls.commonContactUpdateUrl, params,
                new TimoContactUpdateCallback(context, ApiUrls.commonContactUpdateUrl, false, userId, contactBean, callback));
    }


    /**
     * 设置联系人自动接听
     *
     * @param context
     * @param userId
     * @param contactBean
     * @param callback
     */
    public static void updateContactAutoAnswer(Context context, String userId, ContactBean contactBean, ResultCallback callback) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        params.put("contact_type", contactBean.contact_type + "");
        // The contact is identified by the bean's contact_type and user_id.
        params.put("contact_id", contactBean.user_id + "");
        // auto_answer is sent as its string form under "enabled".
        params.put("enabled", contactBean.auto_answer + "");
        params.put("token", preferenceStore.getToken());
        LogUtils.d("updateTimocontactAutoAnswer,param:", params.toString());
        secureHttpClient.post(context, ApiUrls.autoAnswerContactSetUrl, params,
                new ContactAutoAnswerUpdateHandler(context, ApiUrls.autoAnswerContactSetUrl, false, userId, contactBean, callback));

    }

}
