/*
 * Holds the passport service endpoints as mutable static strings, each built by adding a path to a
 * base that PUBLIC_ONLINE selects when the class is first loaded. The login, logout, captcha, SMS,
 * QR and password-recovery requests read these fields at call time, so any reassignment applies to
 * the next request. refConfigUrl rewrites a subset of them from PassportPrefs. Fields it does not
 * touch keep the values computed at class load.
 */
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.prefs.PassportPrefs;

/**
 * 内部使用的常量类，主要放一些URL，使用者不应调用这里的常量
 */
public class PassportInternalConstant {
    // true:则线上url; false: 则是开发环境
    public static boolean PUBLIC_ONLINE = true;
    public static boolean DEBUG = false;

    public static String HTTPS_ONLINE_IP = "https://account.passport.example/";
    public static String HTTP_ONLINE_IP = "https://m.account.passport.example/";
    public static String DEV_IP = "http://sdkdev.passport.example:8090/";

    /**
     * Static initializers run in textual order, so these read PUBLIC_ONLINE's initial value of
     * true. Changing PUBLIC_ONLINE later has no effect on these or on any derived URL until
     * refConfigUrl reassigns them, and nothing in this class ever reassigns
     * HTTP_PASSPORT_BASE_URL.
     */
    public static String HTTPS_PASSPORT_BASE_URL = PUBLIC_ONLINE ? HTTPS_ONLINE_IP : DEV_IP;
    public static String HTTP_PASSPORT_BASE_URL = PUBLIC_ONLINE ? HTTP_ONLINE_IP : DEV_IP;

    public static String PASSPORT_URL_AUTH_QQ = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/qq";
    public static String PASSPORT_URL_AUTH_WEIBO = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/sina";
    public static String PASSPORT_URL_AUTH_WEIXIN = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/weixin";
    public static String PASSPORT_URL_AUTH_MI = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/xiaomi";
    public static String PASSPORT_URL_AUTH_FACEBOOK = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/facebook";
    /**
     * Ends with a slash so that a provider name can be appended directly, as
     * PASSPORT_URL_AUTH_HUAWEI does.
     */
    public static String PASSPORT_URL_AUTH_OTHER = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/";
    public static String PASSPORT_URL_AUTH_HUAWEI = PASSPORT_URL_AUTH_OTHER + "huawei";

    public static String HTTPS_PASSPORT_WAP_URL = HTTPS_PASSPORT_BASE_URL + "connect/login?type=wap&provider=";
    public static String PASSPORT_URL_WAP_QQ = HTTPS_PASSPORT_WAP_URL + "qq&client_id=";
    public static String PASSPORT_URL_WAP_WEIBO = HTTPS_PASSPORT_WAP_URL + "sina&client_id=";
    public static String PASSPORT_URL_WAP_REN = HTTPS_PASSPORT_WAP_URL + "renren&client_id=";
    public static String PASSPORT_URL_WAP_BAIDU = HTTPS_PASSPORT_WAP_URL + "baidu&client_id=";

    public static String PASSPORT_URL_LOGOUT = HTTPS_PASSPORT_BASE_URL + "mapp/logout";
    public static String PASSPORT_URL_WAP_LOGIN = HTTPS_PASSPORT_BASE_URL + "wap/login";
    public static String PASSPORT_URL_GETVERIFYCODE = HTTPS_PASSPORT_BASE_URL + "web/sendsms";
    public static String PASSPORT_URL_WAP_REGIST = HTTPS_PASSPORT_BASE_URL + "wap/reguser";
    public static String PASSPORT_URL_WAP_FINDPSW = HTTPS_PASSPORT_BASE_URL + "wap/findpwd";

    public static String PASSPORT_URL_GETLOGINCODE = HTTPS_PASSPORT_BASE_URL + "captcha";
    public static String PASSPORT_URL_REPORT = HTTPS_PASSPORT_BASE_URL + "mapp/stat/report";
    public static String PASSPORT_URL_DYNASTIC_CONFIG = HTTPS_PASSPORT_BASE_URL + "mapp/conf/fetch";
    public static String PASSPORT_URL_GETUSERINFO = HTTPS_PASSPORT_BASE_URL + "mapp/userinfo/getuserinfo";
    public static String PASSPORT_URL_SSO_CHECKAPP = HTTPS_PASSPORT_BASE_URL + "mapp/sso/checkapp";
    public static String PASSPORT_URL_SSO_SWAPSGID = HTTPS_PASSPORT_BASE_URL + "mapp/sso/swapsgid";
    /**
     * Being final, this is fixed to the base in effect at class load, and refConfigUrl cannot
     * change it.
     */
    public static final String PASSPORT_URL_VERIFY_SGID = HTTPS_PASSPORT_BASE_URL + "session/verify_sid";

    public static String PASSPORT_URL_WAP_LOGIN_INDEX = HTTPS_PASSPORT_BASE_URL + "wap/index";
    public static String PASSPORT_URL_WAP_LOGOUT = HTTPS_PASSPORT_BASE_URL + "wap/logout_redirect";

    // 找回密码
    public static String PASSPORT_URL_VERIFY_EMAIL_ACCOUNT = HTTPS_PASSPORT_BASE_URL + "wap/findpwd/check";
    public static String PASSPORT_URL_SEND_EMAIL = HTTPS_PASSPORT_BASE_URL + "wap/findpwd/sendemail";
    public static String PASSPORT_URL_SEND_SMSCODE_FIND_PWD = HTTPS_PASSPORT_BASE_URL + "wap/findpwd/sendsms";
    public static String PASSPORT_URL_CHECK_SMSCODE_FIND_PWD = HTTPS_PASSPORT_BASE_URL + "wap/findpwd/checksms";
    public static String PASSPORT_URL_RESET_PASSWORD = HTTPS_PASSPORT_BASE_URL + "wap/findpwd/reset";
    // 手机验证码登录
    public static String PASSPORT_URL_SEND_SMSCODE_LOGIN = HTTPS_PASSPORT_BASE_URL + "wap/smsCodeLogin/sendSms";
    public static String PASSPORT_URL_SMSCODE_LOGIN = HTTPS_PASSPORT_BASE_URL + "wap/smsCode/login";

    public static String PASSPORT_URL_QR_SCAN = HTTPS_PASSPORT_BASE_URL + "qr/scan";
    public static String PASSPORT_URL_QR_LOGIN = HTTPS_PASSPORT_BASE_URL + "qr/confirm";
    public static String PASSPORT_URL_QR_SHOW = HTTPS_PASSPORT_BASE_URL + "qr/show";
    public static String PASSPORT_URL_QR_CHECK = HTTPS_PASSPORT_BASE_URL + "qr/check";
    public static String PASSPORT_URL_QR_GET_SGID = HTTPS_PASSPORT_BASE_URL + "qr/validateTicket";

    /**
     * These two addresses are independent of the base URL and of PUBLIC_ONLINE.
     */
    public static final String PASSPORT_URL_PRIVATE_POLICY = "http://corp.passport.example/private.html";
    public static final String PASSPORT_URL_AGREEMENT = "https://account.passport.example/static/agreement.html";

    /**
     * 根据配置刷新passport的url
     * @param ctx context
     */
    public static void refConfigUrl(Context ctx){
        // The HTTPS base is re-derived first because the config-fetch URL at the end of this
        // method is built from it.
        HTTPS_PASSPORT_BASE_URL = PUBLIC_ONLINE ? HTTPS_ONLINE_IP : DEV_IP;
        // Most URLs below come from stored configuration, not from the base. The Facebook and Mi
        // auth URLs, password recovery, SMS-code login, QR and wap index/logout URLs are not
        // reassigned here.
        PassportPrefs conf = PassportPrefs.getInstance(ctx);
        PASSPORT_URL_AUTH_QQ = conf.getAuthQqUrl();
        PASSPORT_URL_AUTH_WEIBO = conf.getAuthWeiboUrl();
        PASSPORT_URL_AUTH_WEIXIN = conf.getAuthWeixinUrl();
        PASSPORT_URL_AUTH_OTHER = conf.getAuthOtherUrl();
        // This must follow the PASSPORT_URL_AUTH_OTHER assignment so that the Huawei URL is built
        // on the refreshed prefix rather than the class-load one.
        PASSPORT_URL_AUTH_HUAWEI = PASSPORT_URL_AUTH_OTHER + "huawei";

        PASSPORT_URL_LOGOUT = conf.getLogoutUrl();
        PASSPORT_URL_WAP_LOGIN = conf.getWapLoginUrl();
        PASSPORT_URL_GETVERIFYCODE = conf.getVerifyCodeUrl();
        PASSPORT_URL_WAP_REGIST = conf.getWapRegisterUrl();
        PASSPORT_URL_GETLOGINCODE = conf.getLoginCodeUrl();
        PASSPORT_URL_WAP_FINDPSW = conf.getWapFindPasswordUrl();
        PASSPORT_URL_REPORT = conf.getReportUrl();
        PASSPORT_URL_GETUSERINFO = conf.getUserInfoUrl();

        PASSPORT_URL_SSO_SWAPSGID = conf.getSwapSgidUrl();
        PASSPORT_URL_SSO_CHECKAPP = conf.getCheckAppUrl();

        // The stored connect-login URL replaces the "connect/login" path. The four provider URLs
        // are rebuilt on it, so they must stay after this line.
        HTTPS_PASSPORT_WAP_URL = conf.getConnectLoginUrl() +  "?type=wap&provider=";
        PASSPORT_URL_WAP_QQ = HTTPS_PASSPORT_WAP_URL + "qq&client_id=";
        PASSPORT_URL_WAP_WEIBO = HTTPS_PASSPORT_WAP_URL + "sina&client_id=";
        PASSPORT_URL_WAP_REN = HTTPS_PASSPORT_WAP_URL + "renren&client_id=";
        PASSPORT_URL_WAP_BAIDU = HTTPS_PASSPORT_WAP_URL + "baidu&client_id=";
        // Built from the base re-derived at the top of this method, not from preferences.
        PASSPORT_URL_DYNASTIC_CONFIG = HTTPS_PASSPORT_BASE_URL + "mapp/conf/fetch";

    }
}
