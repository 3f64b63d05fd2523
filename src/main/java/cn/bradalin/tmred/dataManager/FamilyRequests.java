/*
 * Builds the request parameters for each family and baby operation and hands them to an HTTP
 * sender, together with a response handler from this package that applies the result and reports
 * to the given ResultCallback. Most methods take the shared context, token and family id from the
 * inherited context and preferences; updateFamilyProfile instead takes a Context and reads
 * PreferenceStore directly. Most requests also carry app_version and a millisecond stamp.
 * fetchUserInfo goes through HttpGetSender, and uploadIcon runs its upload on a new thread. Every
 * method returns at once, and results arrive only through the callback.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

import org.json.JSONArray;

/**
 * 宝宝本人以及家庭关系的api方法的封装
 */
public class FamilyRequests extends SharedDependencies {

    /**
     * 更新家庭信息.
     */
    public static void updateFamilyProfile(Context ctx, String familyId,
                                           String name, String photo, ResultCallback callback) {

        PreferenceStore prefs = PreferenceStore.getInstance();
        AppRequestParams rp = new AppRequestParams();
        rp.put("family_id", familyId);
        rp.put("name", name);
        rp.put("photo", photo);
        rp.put("token", prefs.getToken());
        // This handler is given true as its flag, where every other handler built here is given
        // false.
        ContextHttpManager.request(ctx, ApiUrls.familyProfileUpdateUrl, rp,
                new FamilyProfileCallback(ctx, ApiUrls.familyProfileUpdateUrl, true, callback));

    }

    /**
     * 更新家庭成员信息.
     */
    public static void updateMember(UserInfo.Member member, ResultCallback callback) {
        // name, stamp and token are always sent; the other member fields are sent only when not
        // blank, so blank fields are left out of the request rather than sent empty.
        AppRequestParams rp = new AppRequestParams();
        rp.put("app_version", "" + Utils.getVersionCode(context));
        rp.put("name", member.name);
        if (!Utils.isBlank(member.photo))
            rp.put("photo", member.photo);
        if (!Utils.isBlank(member.role_name))
            rp.put("role_name", member.role_name);
        // The stamp is the current time in milliseconds, written as a decimal string.
        rp.put("stamp", String.valueOf(System.currentTimeMillis()));
        rp.put("token", preferences.getToken());
        if (!Utils.isBlank(member.user_id))
            rp.put("user_id", member.user_id);
        if (!Utils.isBlank(member.permission))
            rp.put("permission", member.permission);
        if (!Utils.isBlank(member.portrait_id))
            rp.put("portrait_id", member.portrait_id);
        // The member is handed to the handler so it can merge it into local state and update
        // permissions once the server replies 200.
        ContextHttpManager.request(context, ApiUrls.userProfileUpdateUrl, rp,
                new UpdateMemberCallback(context, ApiUrls.userProfileUpdateUrl, false, member, callback));
    }

    /**
     * 移除成员.
     */
    public static void removeMember(String user_id, ResultCallback callback) {
        AppRequestParams rp = new AppRequestParams();
        rp.put("app_version", "" + Utils.getVersionCode(context));
        // The family comes from the stored family id, not from an argument, so the member is
        // removed from the user's current family.
        rp.put("family_id", preferences.getFamilyId());
        rp.put("stamp", String.valueOf(System.currentTimeMillis()));
        rp.put("token", preferences.getToken());
        rp.put("user_id", user_id);
        ContextHttpManager.request(context, ApiUrls.familyMemberRemoveUrl, rp,
                new RemoveMemberCallback(context, ApiUrls.familyMemberRemoveUrl, false, callback));
    }

    /**
     * 离开家庭.
     */
    public static void leaveFamily(ResultCallback callback) {
        AppRequestParams rp = new AppRequestParams();
        rp.put("app_version", "" + Utils.getVersionCode(context));
        // The family left is the one stored in preferences; LeaveFamilyCallback clears that id
        // after a 200 reply.
        rp.put("family_id", preferences.getFamilyId());
        rp.put("stamp", String.valueOf(System.currentTimeMillis()));
        rp.put("token", preferences.getToken());
        ContextHttpManager.request(context, ApiUrls.familyMemberQuitUrl, rp,
                new LeaveFamilyCallback(context, ApiUrls.familyMemberQuitUrl, false, callback));
    }

    /**
     * 获取我的信息.
     */
    public static void fetchUserInfo(ResultCallback callback) {
        // With a blank stored token nothing is sent and the callback is never called.
        if (!Utils.isBlank(preferences.getToken())) {
            AppRequestParams rp = new AppRequestParams();
            rp.put("token", preferences.getToken());
            // Sent as a GET through HttpGetSender, unlike the other requests here.
            HttpGetSender.send(ApiUrls.userInfoUrl, rp,
                    new UserInfoCallback(context, ApiUrls.userInfoUrl, false, callback));
        }
    }

    /**
     * 上传头像.
     */
    public static void uploadIcon(final ResultCallback callback) {
        // The path is the parent of the files directory plus "/files/icon.jpg"; for a files
        // directory of /data/user/0/pkg/files this gives /data/user/0/pkg/files/icon.jpg, so the
        // image must already be saved there.
        String filePath = context.getFilesDir().getParent()
                .concat("/files/").concat("icon.jpg");
        File file = new File(filePath);
        if (file != null) {
            // The upload blocks until the server replies, so it runs on its own thread, and the
            // callback is then invoked on that thread, not the caller's.
            new Thread(new IconUploadTask(file, callback)).start();
        }
    }

    /**
     * 保存宝宝信息.
     */
    public static void updateBabyProfile(UserInfo.Member member, ResultCallback callback) {
        // user_id, stamp and token are always sent; birthday, gender, name, photo and phone are
        // sent only when not blank, and phone goes under the key baby_phone.
        AppRequestParams rp = new AppRequestParams();
        rp.put("app_version", "" + Utils.getVersionCode(context));
        if (!Utils.isBlank(member.birthday))
            rp.put("birthday", member.birthday);
        if (!Utils.isBlank(member.gender))
            rp.put("gender", member.gender);
        if (!Utils.isBlank(member.name))
            rp.put("name", member.name);
        if (!Utils.isBlank(member.photo))
            rp.put("photo", member.photo);
        rp.put("stamp", String.valueOf(System.currentTimeMillis()));
        rp.put("token", preferences.getToken());
        rp.put("user_id", member.user_id);
        if (!Utils.isBlank(member.phone))
            rp.put("baby_phone", member.phone);
        if (!Utils.isBlank(member.portrait_id))
            rp.put("portrait_id", member.portrait_id);
        rp.put("portrait_id", member.portrait_id);
        if (member.phone_ext != null) {
            // The list is sent as one JSON array string; for example, entries "111" and "222"
            // become ["111","222"].
            rp.put("phone_ext", new JSONArray(member.phone_ext).toString());
        }

        ContextHttpManager.request(context, ApiUrls.babyProfileUpdateUrl, rp,
                new UpdateBabyProfileCallback(context, ApiUrls.babyProfileUpdateUrl,
                        false, member, callback));
    }

    /**
     * 注册宝宝.
     */
    public static void registerBaby(UserInfo.Member member, ResultCallback callback) {
        // Birthday, gender, name and user id are sent under baby_ and selected_ keys even when
        // blank; only photo, phone, role_name and portrait_id are optional.
        AppRequestParams rp = new AppRequestParams();
        rp.put("app_version", "" + Utils.getVersionCode(context));
        rp.put("baby_birthday", member.birthday);
        rp.put("baby_gender", member.gender);
        rp.put("baby_name", member.name);
        rp.put("selected_user_id", member.user_id);
        if (!Utils.isBlank(member.photo))
            rp.put("baby_photo", member.photo);
        if (!Utils.isBlank(member.phone))
            rp.put("baby_phone", member.phone);
        if (!Utils.isBlank(member.role_name))
            rp.put("role_name", member.role_name);
        rp.put("stamp", String.valueOf(System.currentTimeMillis()));
        rp.put("token", preferences.getToken());
        // The udid is read from AppConfig.bindTimoConfirm, which LeaveFamilyCallback resets to a
        // new empty bean, so it must be filled in before this call.
        rp.put("udid", AppConfig.bindTimoConfirm.getUdid());
        if (!Utils.isBlank(member.portrait_id))
            rp.put("portrait_id", member.portrait_id);

        ContextHttpManager.request(context, ApiUrls.timoBindConfirmUrl, rp,
                new RegisterBabyCallback(context, ApiUrls.timoBindConfirmUrl, false, callback));
    }

}
