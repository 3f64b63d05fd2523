/*
 * Central entry point of the passport SDK: it checks that the SDK is set up, keeps one
 * application-wide instance, and hands out a login manager for each provider type. Building the
 * instance fetches remote configuration (URLs, report sizes, retry and timeout values, logging
 * switches) when offline mode, debug mode or a day-old timestamp calls for it, and saveConfig
 * writes the reply into PassportPrefs. Creating a manager also stores the UserEntity in a static
 * field. Activity results are routed to provider managers by request code.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.passportsdk.entity.BaseExtraEntity;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.prefs.PassportPrefs;
import com.evrovan.passportsdk.service.PassportUploadService;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.ConfigUtils;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.plus.SogouPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 创建登陆类型
 */
public class LoginManagerFactory {

    private static LoginManagerFactory instance;
    /**
     * Holds the application context taken in the constructor, not the caller's context.
     */
    private  Context context;
    /**
     * Overwritten by createLoginManager and createSSOManager with the entity of the latest call.
     */
    public static UserEntity userEntity;

    /**
     * 用户登录的方式
     */
    public enum ProviderType {
        QQ,
        QQWAP,
        WEIBO,
        SOGOU,
        SOGOUWEB,
        RENREN,
        BAIDU,
        WECHAT,
        HUAWEI,
        /**
         * createLoginManager has no branch for this value and returns null for it; SSO managers
         * come from createSSOManager.
         */
        SSO,
        MI,
        FACEBOOK
    }

    private LoginManagerFactory(Context applicationContext) {
        this.context = applicationContext.getApplicationContext();
        // Runs once per instance, so the config check happens at the first getInstance and again
        // on each setOnline.
        loadDynasticConfig();
    }

    /**
     * 创建生产签名字符串
     */
    private String createSignature(HashMap<String, String> params) {
        // Concatenates the values in the map's iteration order, with no keys or separators, and
        // returns CommonUtil.String2MD5 of that string. The caller passes a LinkedHashMap, so the
        // order is insertion order: udid, client_id, server_secret, ct.
        Set<String> keysSet = params.keySet();
        ArrayList<String> keyArrayList = new ArrayList<String>(keysSet);

        StringBuilder value = new StringBuilder();
        for (int i = 0; i < keyArrayList.size(); i++) {
            value.append(params.get(keyArrayList.get(i)));
        }
        return CommonUtil.String2MD5(value.toString());
    }

    /**
     * 动态接口
     */
    private void loadDynasticConfig() {
        // Refreshes the config URLs before deciding whether to fetch.
        PassportInternalConstant.refConfigUrl(context);
        // Fetches when not online, in debug, or when the saved time plus ONE_DAY lies in the past;
        // a stored time of 1000 expires once the clock passes 86401000. Long.parseLong throws
        // NumberFormatException if the stored value is not a decimal number.
        if (!PassportInternalConstant.PUBLIC_ONLINE || PassportInternalConstant.DEBUG
                || Long.parseLong(PassportPrefs.getInstance(context).getConfigUpdateTime()) + ONE_DAY < System.currentTimeMillis()) {
            PassportHttpRequest request = new PassportHttpRequest(context,
                    PassportInternalConstant.PASSPORT_URL_DYNASTIC_CONFIG, 11, 0,
                    new IResponseUIListener() {
                        // Failures are dropped and the update time stays as it was, so the next
                        // check fetches again.
                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            if (null == result || TextUtils.isEmpty(result.toString())) {
                                onFail(0, "");
                            }
                            // Saves the reply and stamps the current time, then calls refConfigUrl
                            // again now that PassportPrefs holds the new values.
                            saveConfig(context, result);
                            PassportPrefs.getInstance(context).setConfigUpdateTime(System.currentTimeMillis() + "");
                            PassportInternalConstant.refConfigUrl(context);
                        }
                    });
            HashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("udid", MobileUtil.getInstanceId(context));
            params.put("client_id", "YOUR_CLIENT_ID");
            params.put("server_secret", "YOUR_SERVER_SECRET");
            params.put("ct", String.valueOf(System.currentTimeMillis()));
            // Computed from the four values already in the map and then added as code, so the
            // signature does not cover itself.
            params.put("code", createSignature(params));
            request.setParams(params);
            request.execute();
        }

    }

    /**
     * 保存配置
     */
    final void saveConfig(Context context, JSONObject jsonObject) {
        // Returns without writing anything when either argument is null.
        if (context == null) return;
        if (jsonObject == null) return;
        PassportPrefs prefs = PassportPrefs.getInstance(context);
        prefs.setConnectSSOLoginUrl(jsonObject.optString("connectSSOLoginUrl", ""));
        prefs.setConnectWapLoginUrl(jsonObject.optString("connectWapLoginUrl", ""));
        prefs.setStatReportUrl(jsonObject.optString("statReportUrl", ""));
        // Missing keys fall back to the defaults given: empty strings for URLs, 1024, 100, 120, 3
        // and 10 for the numeric settings, and false for the switches; numbers are stored as
        // strings.
        prefs.setStatReportSizeWifi(String.valueOf(jsonObject.optInt("statReportSizeWifi", 1024)));
        prefs.setStatReportSizeMobile(String.valueOf(jsonObject.optInt("statReportSizeMobile", 100)));
        prefs.setStatReportTimeSpace(String.valueOf(jsonObject.optInt("statReportTimeSpace", 120)));
        prefs.setHttpRetryTimes(String.valueOf(jsonObject.optInt("httpRetryTimes", 3)));
        prefs.setHttpReadTimeout(String.valueOf(jsonObject.optInt("httpReadTimeout", 10)));
        prefs.setSsoCheckAppUrl(jsonObject.optString("ssoCheckAppUrl", ""));
        prefs.setSsoSwapSgidUrl(jsonObject.optString("ssoSwapSgidUrl", ""));
        prefs.setSinaSSOLoginUrl(jsonObject.optString("sinaSSOLoginUrl", ""));
        prefs.setQqSSOLoginUrl(jsonObject.optString("qqSSOLoginUrl", ""));
        prefs.setWxSSOLoginUrl(jsonObject.optString("wxSSOLoginUrl", ""));
        prefs.setGetSmsCodeUrl(jsonObject.optString("getSmsCodeUrl", ""));
        prefs.setGetLoginCaptchaUrl(jsonObject.optString("getloginCaptchaUrl", ""));
        prefs.setLogoutUrl(jsonObject.optString("logoutUrl", ""));
        prefs.setRegistUrl(jsonObject.optString("registUrl", ""));
        prefs.setFindPswUrl(jsonObject.optString("findPswUrl", ""));
        prefs.setWapLoginUrl(jsonObject.optString("wapLoginUrl", ""));
        prefs.setGetUserInfoUrl(jsonObject.optString("getUserInfoUrl", ""));

        prefs.setDebugLog(jsonObject.optBoolean("isDebugLog", false));
        prefs.setExceptionLog(jsonObject.optBoolean("isExceptionLog", false));
        prefs.setErrorLog(jsonObject.optBoolean("isErrorLog", false));
        prefs.setNetFlowStatistics(jsonObject.optBoolean("isNetFlowStatistics", false));
        prefs.setInterfaceStatistics(jsonObject.optBoolean("isInterfaceStatistics", false));
        prefs.setProductStatistics(jsonObject.optBoolean("isProductStatistics", false));
    }

    /**
     * 得到单例对象
     */
    public static synchronized LoginManagerFactory getInstance(Context applicationContext) {
        // Both checks run before the singleton is returned, so every call throws until SogouPlus
        // is initialized and PassportUploadService is declared.
        if (!SogouPlus.hasInitialized()) {
            throw new RuntimeException("passport sdk not initialized yet");
        }
        if (!CommonUtil.checkPassportServiceConfig(applicationContext)) {
            throw new RuntimeException("Unable to find " + PassportUploadService.class.getSimpleName() + ", have you declared this service in your AndroidManifest.xml?");
        }

        // Only the first caller's context is used; the constructor also starts the config check.
        if (instance == null) {
            instance = new LoginManagerFactory(applicationContext);
        }
        return instance;
    }

    /**
     * 一天的毫秒数
     */
    public static final int ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * 获取当前用户ID
     */
    public static String getUserId(Context context) {
        // Reads the user id from the token held by AccountSyncManager.
        PassportToken passportToken = AccountSyncManager.getInstance(context).getPassportToken();
        return passportToken.getUserId();
    }

    /**
     * 按requestCode分发Activity返回结果
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data,
                                            IResponseUIListener responseUIListener) {
        // Request codes 60000, 60010 and 5000 go to the QQ, Weibo and registration managers; other
        // codes are ignored. Weibo receives only the result code and the data.
        if (requestCode == 60000) {
            QQLoginManager.onActivityResultData(requestCode, resultCode, data,
                    responseUIListener);
        } else if (requestCode == 60010) {
            WeiboLoginManager.onActivityResultData(resultCode, data, responseUIListener);
        } else if (requestCode == 5000) {
            RegistManager.onActivityResultData(requestCode, resultCode, data, responseUIListener);
        }
    }

    /**
     * 创建一个登陆管理类
     * 登陆的一些基本信息在UserEntity中
     *
     * @param entity           网络请求的基本信息
     * @param providerType     登录方式
     */
    public ILoginManager createLoginManager(Context context,
                                            UserEntity entity,
                                            ProviderType providerType) {

        // The context parameter is used only here; managers are built with the stored application
        // context.
        ConfigUtils.syncIsDebug(context);
        if (entity == null) {
            // checkArgs receives the null entity here; only the else branch checks the client id
            // and secret.
            ConfigUtils.checkArgs("[createLoginManager] entity", entity);
        } else {
            ConfigUtils.checkArgs("[createLoginManager] clientId clientSecret", entity.getClientId(), entity.getClientSecret());
        }
        // Stored before a manager is chosen, so it holds the latest entity even when no branch
        // matches.
        userEntity = entity;
        String clientId = entity.getClientId();
        String clientSecret = entity.getClientSecret();
        ILoginManager loginManager = null;
        // Each provider takes its own app ids from the entity; RENREN and BAIDU get null for
        // theirs. Types with no branch, such as SSO, leave loginManager null.
        if (providerType == ProviderType.SOGOU) {
            loginManager = LoginResultDispatcher.getInstance(this.context, clientId, clientSecret);
        } else if (providerType == ProviderType.QQ) {
            loginManager = QQLoginManager.getInstance(this.context, entity.getQqMobileAppId(), clientId, clientSecret);
        } else if (providerType == ProviderType.QQWAP) {
            loginManager = QQWapLoginManager.getInstance(this.context, entity.getQqWapAppId(), clientId, clientSecret);
        } else if (providerType == ProviderType.WEIBO) {
            loginManager = WeiboLoginManager.getInstance(this.context, entity.getWeiboMobileAppId(), entity.getWeiboRedirectUrl(), clientId, clientSecret);
        } else if (providerType == ProviderType.RENREN) {
            loginManager = RenLoginManager.getInstance(this.context, null, clientId, clientSecret);
        } else if (providerType == ProviderType.BAIDU) {
            loginManager = BaiduLoginManager.getInstance(this.context, null, clientId, clientSecret);
        } else if (providerType == ProviderType.WECHAT) {
            loginManager = WeChatLoginManager.getInstance(this.context, entity.getWeChatMobileAppId(), entity.getWeChatWapAppId(), clientId, clientSecret);
        } else if (providerType == ProviderType.HUAWEI) {
            // HUAWEI needs the extra entity's uid, access token and mobile app id, which are
            // checked before the manager is made.
            BaseExtraEntity baseExtraEntity = entity.getExtraEntity();
            if (baseExtraEntity == null) {
                ConfigUtils.checkArgs("[get huaWei manager]", baseExtraEntity);
            } else {
                ConfigUtils.checkArgs("[get huaWei manager] uid, accessToken, mobileAppId", baseExtraEntity.getUid(), baseExtraEntity.getAccessToken(), baseExtraEntity.getMobileAppId());
            }
            loginManager = HuaWeiLoginManager.getInstance(this.context, baseExtraEntity.getMobileAppId(), clientId, clientSecret, baseExtraEntity);
        }else if (providerType == ProviderType.MI){
            loginManager = MILoginManager.getInstance(this.context,entity.getMiMobileAppId(),entity.getMiMobileSecret(),entity.getMiRedirectUrl(),clientId, clientSecret);
        }else if(providerType == ProviderType.SOGOUWEB) {
            loginManager = SogouWebLoginManager.getInstance(this.context, clientId, clientSecret);
        } else if (providerType == ProviderType.FACEBOOK) {
            loginManager = FacebookLoginManager.createInstance(this.context, clientId, clientSecret, entity.getFbMobileAppId());
        }
        return loginManager;
    }

    /**
     * 创建SSO登录管理类
     */
    public SSOManager createSSOManager(Context context, UserEntity entity, ProviderType providerType) {
        // Runs the same validation and static entity update as createLoginManager, but returns the
        // SSO manager whatever providerType is.
        ConfigUtils.syncIsDebug(context);
        if (entity == null) {
            ConfigUtils.checkArgs("[createSSOManager] entity", entity);
        } else {
            ConfigUtils.checkArgs("[createSSOManager] clientId, clientSecret", entity.getClientId(), entity.getClientSecret());
        }
        userEntity = entity;
        String clientId = entity.getClientId();
        String clientSecret = entity.getClientSecret();
        return SSOManager.getInstance(this.context, clientId, clientSecret);
    }

    /**
     * 是否为线上环境
     */
    public void setOnline(boolean isOnline) {
        // Sets the shared flag, then reruns the config check; with false the fetch always runs.
        PassportInternalConstant.PUBLIC_ONLINE = isOnline;
        loadDynasticConfig();
    }
}
