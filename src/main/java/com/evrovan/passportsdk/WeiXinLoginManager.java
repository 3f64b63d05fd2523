/*
 * Runs a WeiXin SSO login. login() checks that the WeiXin app is installed and newer than 4.5,
 * then sends a SendAuth request through the shared static iwxapi. The reply comes back into
 * callback(), which pulls the authorization code out of the returned URL and exchanges it with the
 * passport server. On success the server's user JSON is saved by SsoAccountStore, and its sgid,
 * openid and a trimmed copy go through PreferenceUtil; getUserInfo() and getThirdPartOpenId() read
 * these back, and logout() clears them. callback() relies on the listener and isThird that login()
 * stored, so login() must run first.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.codec.EncryptTool;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.internal.BaseLoginManager;
import com.evrovan.passportsdk.internal.PassportRequest;
import com.evrovan.passportsdk.internal.SsoAccountInfo;
import com.evrovan.passportsdk.prefs.UserInfoPreferences;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录管理器
 */
public class WeiXinLoginManager extends BaseLoginManager implements IOtherSettingManager {

    /**
     * WeiXin app id: registered with the WXAPI client and sent as third_appid in the code
     * exchange.
     */
    private String appId = "";
    private String clientId;
    private String appSecret;
    private String instanceId;
    /**
     * Replaced by every login() call and used by callback() and parseAuthCode() to report results,
     * so it is null until login() has run.
     */
    private IResponseUIListener listener;
    Context context;
    /**
     * Set to true just before the auth request is sent and back to false as soon as callback()
     * runs; static, so all code in the process sees the same flag.
     */
    public static boolean isLogin = false;
    /**
     * Created and registered by the constructor; static, so code outside the instance reaches the
     * same client.
     */
    public static IWXAPI iwxapi;
    /**
     * Sent to the server as isthird "1" or "0" during the code exchange.
     */
    private boolean isThird; // 是否第三方
    public static WeiXinLoginManager sLoginManager;

    /**
     * Creates the manager lazily under the class lock; every later call returns that first
     * instance and ignores its arguments.
     */
    public static synchronized ILoginManager getInstance(Context context, String appId, String weiboAppId, String clientId, String clientSecret) {
        if (sLoginManager == null) {
            sLoginManager = new WeiXinLoginManager(context, appId, clientId, clientSecret);
        }
        return sLoginManager;
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton never
     * holds an Activity. The instance id is read once and reused by logout() and the code
     * exchange.
     */
    private WeiXinLoginManager(Context context, String weixinAppId, String clientId, String clientSecret) {
        super(clientId, clientSecret, context);
        this.context = context.getApplicationContext();
        this.appId = weixinAppId;
        this.clientId = clientId;
        this.appSecret = clientSecret;
        instanceId = MobileUtil.getInstanceId(this.context);
        iwxapi = WXAPIFactory.createWXAPI(this.context, appId, false);
        // Registers appId with the client before login() can send any request.
        iwxapi.registerApp(appId);
    }

    /**
     * Does nothing for this provider.
     */
    @Override
    public void setWebLoginStatus(boolean status) {

    }

    @Override
    public boolean isInstalled(Activity activity) {
        return iwxapi.isWXAppInstalled();
    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {
        // Reads major and minor from the installed app's versionName: "4.5.1" gives 4 and 5 and
        // returns false, while "4.6" or "5.0" passes. A versionName without two numeric leading
        // parts, such as "6", skips the check and counts as supported.
        boolean isSupport = false;
        if (iwxapi.isWXAppInstalled()) {
            try {
                PackageManager manager = activity.getPackageManager();
                PackageInfo info = manager.getPackageInfo("com.tencent.mm", 0);
                if (info != null && !TextUtils.isEmpty(info.versionName)) {
                    // split takes a regex, so the dot is escaped; an unescaped dot would match
                    // every character.
                    String[] array = info.versionName.split("\\.");
                    if (array.length >= 2 && CommonUtil.isNumeric(array[0]) && CommonUtil.isNumeric(array[1])) {
                        if (Integer.valueOf(array[0]) < 4) {
                            return false;
                        } else if (Integer.valueOf(array[0]) == 4
                                && Integer.valueOf(array[1]) <= 5) {
                            return false;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            isSupport = true;
        } else {
            isSupport = false;
        }
        return isSupport;
    }

    @Override
    public void login(Activity activity, String pageId, IResponseUIListener listener, boolean isThird) {
        LogManager.getInstance(context).addProduct(TAG, "login_weixin");
        this.listener = listener;
        this.isThird = isThird;
        if (!iwxapi.isWXAppInstalled()) {
            LogManager.getInstance(context).addProduct(TAG, "login_weixin_uninstall");
            listener.onFail(PassportConstant.ERR_CODE_NOT_INSTALL, "未安装微信");
        } else if (!isSupportSSOLogin(activity)) {
            LogManager.getInstance(context).addProduct(TAG, "login_weixin_not_support_sso");
            listener.onFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, "微信版本太低，不支持登陆");
        } else {
            LogManager.getInstance(context).addProduct(TAG, "login_weixin_sso");
            // Raised before sendReq; callback() lowers it again whatever the result.
            isLogin = true;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_timeline";
            // parseAuthCode() rejects any reply whose state differs from this value.
            req.state = "sogou_sdk";
            iwxapi.sendReq(req);
        }
    }

    @Override
    public void logout() {
        // Tells the server about the logout, then clears local state without looking at the reply,
        // since no listener is passed.
        PassportRequest request = new PassportRequest(context, PassportInternalConstant.PASSPORT_URL_LOGOUT,
                11, 0, null);
        String sgid = PreferenceUtil.getSgid(context);
        // LinkedHashMap keeps insertion order, so the digest sees client_id, instance_id and sgid
        // in that order. code is added only after the digest, so it is not part of its own input.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("client_id", clientId);
        params.put("instance_id", instanceId);
        params.put("sgid", sgid);
        params.put("code", CommonUtil.getParamsMD5(params, appSecret));
        request.params = params;
        request.execute();
        // Clears the store, then the openid, the user JSON and the sgid, which are the same items
        // callback() saved on success.
        SsoAccountStore.getInstance2(context).clear();

        PreferenceUtil.removeThirdPartOpenId(context);
        PreferenceUtil.removeUserinfo(context);
        PreferenceUtil.removeSgid(context);
    }


    // 从微信返回的URL中解析授权code
    private String parseAuthCode(Bundle extras) {
        String code = "";
        String weixin_url = extras.getString("_wxapi_sendauth_resp_url");
        if (weixin_url == null) {
            listener.onFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, "微信版本太低，请升级");
        } else {
            String[] numbers = weixin_url.split("\\?");
            // Fewer than two pieces means the URL has no query string.
            if (numbers == null || numbers.length < 2) {
                listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
            } else {
                String[] numbers1 = numbers[1].split("&");
                // At least two pairs are required, since both state and code must be present.
                if (numbers1 == null || numbers1.length < 2) {
                    listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED,
                            "code解析错误");
                } else {
                    JSONObject stateCodeObject = new JSONObject();
                    for (int i = 0; i < numbers1.length; i++) {
                        String[] numbers2 = numbers1[i].split("=");
                        // A pair without exactly one "=" is skipped; for example "a=b=c" splits
                        // into three parts and is dropped.
                        if (numbers2.length == 2) {
                            try {
                                stateCodeObject.put(numbers2[0], numbers2[1]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (stateCodeObject.has("state")) {
                        String statecode = "";
                        try {
                            statecode = stateCodeObject.getString("state");
                            // A mismatched state returns at once and never looks at code.
                            if (!"sogou_sdk".equals(statecode)) {
                                listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误");
                                return "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A present state with no code is reported as a parse error.
                        if (stateCodeObject.has("code")) {
                            try {
                                code = stateCodeObject.getString("code");
                                LogManager.getInstance(context).addProduct(TAG, "login_weixin_code_succ");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED,
                                    "code解析错误");
                            LogManager.getInstance(context).addProduct(TAG, "login_weixin_code_fail");
                        }
                    } else {
                        listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误");
                    }
                }
            }
        }
        return code;
    }

    /**
     * for sso login
     */
    public void callback(int resultCode, Bundle data) {
        // Uses the listener from the last login(). A code of 0 exchanges the auth code, -2 and -4
        // report cancel or denial, and -3 or any other value reports a failed send.
        isLogin = false;
        switch (resultCode) {
            case -2:
                listener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "用户取消1");
                LogManager.getInstance(context).addProduct(TAG, "login_weixin_sso_cancel");
                break;
            case -4:
                listener.onFail(PassportConstant.ERR_CODE_AUTH_DENIED, "用户取消2");
                LogManager.getInstance(context).addProduct(TAG, "login_weixin_sso_cancel");
                break;
            case 0:
                // An empty code means parseAuthCode() has already reported the failure, so only a
                // log entry follows.
                String code = parseAuthCode(data);
                if (!TextUtils.isEmpty(code)) {
                    // Local copies are captured by the anonymous listener, so a later login() that
                    // replaces the fields does not redirect this reply.
                    boolean isThird = this.isThird;
                    final IResponseUIListener callbackListener = listener;
                    final Context context = this.context;
                    PassportRequest request = new PassportRequest(
                            this.context, PassportInternalConstant.PASSPORT_URL_AUTH_WEIXIN, 11,
                            0, new IResponseUIListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                LogManager.getInstance(context).addProduct(
                                        TAG, "login_weixin_pp_succ");
                                // 保存登录返回的用户信息
                                SsoAccountStore.getInstance2(context).saveUserInfo(response);

                                // 保存sgid和openid
                                if (response.has("sgid")) {
                                    // Each key is stored only when the response carries it; an
                                    // absent key leaves any earlier value in place.
                                    PreferenceUtil.setSgid(context, response.getString("sgid"));
                                }
                                if (response.has("openid")) {
                                    PreferenceUtil.setThirdPartOpenId(
                                            context, response.getString("openid"));
                                }

                                // 保存的用户信息中去掉passport_id和sgid
                                JSONObject redObj = new JSONObject(response.toString());
                                // The removal works on a copy parsed from response's text, so the
                                // response passed to onSuccess still carries sgid and passport_id.
                                redObj.remove("passport_id");
                                redObj.remove("sgid");
                                String redobjStr = redObj.toString();
                                PreferenceUtil.setUserinfo(context, redobjStr);
                                // A JSONException at any earlier step skips this call, and the
                                // catch reports nothing to the caller.
                                callbackListener.onSuccess(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            LogManager.getInstance(context).addProduct(TAG,
                                    "login_weixin_pp_fail." + errorCode + "." + errorMsg);
                            callbackListener.onFail(errorCode, errorMsg);
                        }
                    });
                    // Parameters for the code exchange: the WeiXin code as tcode, appid_type fixed
                    // to 1, and isThird as "1" or "0". Unlike logout, no code digest is added.
                    HashMap<String, String> params = new LinkedHashMap<String, String>();
                    String instanceId = this.instanceId;
                    params.put("tcode", code);
                    params.put("appid_type", "1");
                    params.put("client_id", clientId);
                    params.put("instance_id", instanceId);
                    params.put("isthird", isThird ? "1" : "0");
                    params.put("third_appid", appId);
                    request.params = params;
                    request.execute();
                } else {
                    LogManager.getInstance(context).addProduct(TAG, "login_weixin_sso_succ");
                }
                break;
            case -3:
                listener.onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败");
                LogManager.getInstance(context).addProduct(TAG, "login_weixin_sso_fail.-3");
                break;
            default:
                listener.onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败");
                break;
        }
    }

    public static LoginManagerFactory.ProviderType getProviderType() {
        return LoginManagerFactory.ProviderType.WEIXIN;
    }


    // 获取微信用户信息
    @Override
    public void getUserInfo(IResponseUIListener listener) {
        // Returns the trimmed JSON saved after a successful exchange, without passport_id and
        // sgid. Empty text means no login yet or a logout since then; text that does not parse is
        // reported as ERR_CODE_RESULT_FORMAT.
        String userinfoSaved = PreferenceUtil.getUserinfo(context);
        if (TextUtils.isEmpty(userinfoSaved)) {
            listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
        } else {
            try {
                listener.onSuccess(new JSONObject(userinfoSaved));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
            }
        }
    }

    @Override
    public String getThirdPartOpenId() {
        // TextUtils.isEmpty covers both null and "", so callers always get a non-null string.
        String openidSaved = PreferenceUtil.getThirdPartOpenId(context);
        if (TextUtils.isEmpty(openidSaved)) {
            return "";
        }
        return openidSaved;
    }

    /**
     * 保存账号信息的类 登录成功后会储存
     */
    public static final class SsoAccountStore {

        /**
         * Built from the first caller's context and kept for all later calls; callers in this file
         * pass the application context.
         */
        private static SsoAccountStore instance;
        private Context context;

        private SsoAccountStore(Context context) {
            this.context = context;
        }

        public static synchronized SsoAccountStore getInstance2(Context context) {
            if (instance == null) {
                instance = new SsoAccountStore(context);
            }
            return instance;
        }

        public final void clear() {
            // Drops every saved field through UserInfoPreferences; logout() calls this before
            // clearing the PreferenceUtil entries.
            UserInfoPreferences.getInstance(context).clearPrefs();
        }
        /**
         * 保存用户信息
         */
        public final void saveUserInfo(JSONObject response) {
            // A null response is ignored. large_avatar is stored under avataurl, a missing gender
            // defaults to 0, and infotime records the save time in milliseconds, which is the key
            // getSsoAccounts() reads to order accounts.
            if (response != null) {
                UserInfoPreferences ppfs = UserInfoPreferences.getInstance(context);
                Map<String, Object> infos = new HashMap<String, Object>();
                infos.put("sgid", response.optString("sgid", ""));
                infos.put("userid", response.optString("userid", ""));
                infos.put("uniqname", response.optString("uniqname", ""));
                infos.put("avataurl", response.optString("large_avatar", ""));
                infos.put("gender", response.optInt("gender", 0));
                infos.put("accouttype", response.optString("accouttype", ""));
                infos.put("infotime", System.currentTimeMillis()); // 保存信息时的时间

                ppfs.writeMap(infos);
            }
        }


        /**
         * 获取该设备上登录过的搜狗账号
         *
         * @param sgid 主用户id
         * @param userEntity 可为null
         */
        public final ArrayList<SsoAccountInfo> getSsoAccounts(String sgid,
                                                              UserEntity userEntity) {
            // Finds every installed package that exposes a service for the upload intent and opens
            // that package's "<package>.pp_userinfo" prefs. Each stored value is decoded with
            // EncryptTool.b. The result is sorted newest infotime first.
            String prefsName;
            ArrayList<SsoAccountInfo> listSsoAccounts = new ArrayList<SsoAccountInfo>();
            List<ResolveInfo> list = context.getPackageManager()
                    .queryIntentServices(new Intent("com.evrovan.passport.service.upload"), 0);
            // When no package answers the intent, an empty list is returned and the sort is
            // skipped.
            if (list == null || list.isEmpty()) {
                return listSsoAccounts;
            }
            try {
                for (int i = 0; i < list.size(); i++) {
                    prefsName = list.get(i).serviceInfo.packageName;
                    // CONTEXT_IGNORE_SECURITY lets another package's context load here, and
                    // MODE_MULTI_PROCESS makes the prefs reread changes written by other
                    // processes.
                    Context contultxt = context.createPackageContext(prefsName,
                            Context.CONTEXT_IGNORE_SECURITY);
                    SharedPreferences ui = contultxt.getSharedPreferences(prefsName + ".pp_userinfo",
                            Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

                    SsoAccountInfo accountInfo = new SsoAccountInfo();

                    // sso_enable defaults to true, so a package that never wrote it is still
                    // included.
                    if (ui.contains("userid") && ui.getBoolean("sso_enable", true)) {
                        accountInfo.accountType = EncryptTool.b(ui.getString("accouttype", ""));
                        accountInfo.avatarUrl = EncryptTool.b(ui.getString("avataurl", ""));
                        // sgid is filled in only when the caller passed one; otherwise it stays
                        // unset.
                        if (!TextUtils.isEmpty(sgid)) {
                            accountInfo.sgid = EncryptTool.b(ui.getString("sgid", ""));
                        }
                        accountInfo.uniqname = EncryptTool.b(ui.getString("uniqname", ""));
                        accountInfo.userId = EncryptTool.b(ui.getString("userid", ""));

                        // The default is the encoded form of "0", so a missing infotime decodes to
                        // 0. A decoded value that is not a number throws, and the outer catch ends
                        // the scan but keeps the accounts gathered so far.
                        accountInfo.infoTime = Long.parseLong(EncryptTool.b(ui.getString(
                                "infotime", EncryptTool.a("0"))));

                        accountInfo.packageName = prefsName; // 包名

                        // With a null or empty SSO list every package passes; otherwise a package
                        // missing from the list is skipped by continue.
                        boolean isSsoApp = false;
                        // 只保留SSO应用列表中的应用
                        if (userEntity != null
                                && userEntity.getSsoAppList() != null
                                && userEntity.getSsoAppList().size() > 0) {
                            for (int k = 0; k < userEntity.getSsoAppList()
                                    .size(); k++) {
                                if (prefsName.equals(userEntity.getSsoAppList()
                                        .get(k))) {
                                    isSsoApp = true;
                                }
                            }
                            if (!isSsoApp) {
                                continue;
                            }
                        }
                        // An empty sgid keeps every account; otherwise only the account whose
                        // userid equals sgid is kept.
                        if (TextUtils.isEmpty(sgid)) {
                            addOrReplace(listSsoAccounts, accountInfo);
                        } else if (sgid.equals(accountInfo.userId)) {
                            addOrReplace(listSsoAccounts, accountInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sorts ascending by infoTime and then reverses, giving newest first; times 100, 300
            // and 200 end up as 300, 200, 100.
            Collections.sort(listSsoAccounts, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    SsoAccountInfo p1 = (SsoAccountInfo) o1;
                    SsoAccountInfo p2 = (SsoAccountInfo) o2;
                    return p1.infoTime.compareTo(p2.infoTime);
                }
            });
            Collections.reverse(listSsoAccounts);
            return listSsoAccounts;
        }

        /**
         * Keeps one entry per userId, the one with the latest infoTime. If user A is listed at
         * 200, adding A at 100 or 200 returns and leaves the list unchanged. Adding A at 300
         * removes the old entry and appends the new one at the end.
         */
        private static void addOrReplace(ArrayList<SsoAccountInfo> listSsoAccounts, SsoAccountInfo ssoAcount) {
            for (int i = 0; i < listSsoAccounts.size(); i++) {
                if (listSsoAccounts.get(i).userId
                        .equals(ssoAcount.userId)) {
                    if (listSsoAccounts.get(i).infoTime
                            .compareTo(ssoAcount.infoTime) >= 0) {
                        return;
                    } else {
                        listSsoAccounts.remove(i);
                    }
                }
            }
            listSsoAccounts.add(ssoAcount);
        }
    }
}
