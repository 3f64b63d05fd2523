// Stand-in for com.evrovan.passportsdk.prefs.PassportPrefs (the maker's passport SDK, not served):
// the passport's fetched configuration in shared preferences. A URL getter gives the stored URL,
// else the default under PassportInternalConstant.HTTPS_PASSPORT_BASE_URL.
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrovan.passportsdk.PassportInternalConstant;

public class PassportPrefs {

    private static final String PREFS = "passport_config";
    private static PassportPrefs instance;

    private final SharedPreferences prefs;

    private PassportPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PassportPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PassportPrefs(context);
        }
        return instance;
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private String url(String key, String defaultPath) {
        String stored = prefs.getString(key, "");
        return TextUtils.isEmpty(stored) ? PassportInternalConstant.HTTPS_PASSPORT_BASE_URL + defaultPath : stored;
    }

    public String getConfigUpdateTime() {
        return prefs.getString("configUpdateTime", "0");
    }

    public void setConfigUpdateTime(String time) {
        put("configUpdateTime", time);
    }

    public String getAuthQqUrl() {
        return url("qqSSOLoginUrl", "connect/sso/afterauth/qq");
    }

    public String getAuthWeiboUrl() {
        return url("sinaSSOLoginUrl", "connect/sso/afterauth/sina");
    }

    public String getAuthWeixinUrl() {
        return url("wxSSOLoginUrl", "connect/sso/afterauth/weixin");
    }

    public String getAuthOtherUrl() {
        return url("connectSSOLoginUrl", "connect/sso/afterauth/");
    }

    public String getLogoutUrl() {
        return url("logoutUrl", "mapp/logout");
    }

    public String getWapLoginUrl() {
        return url("wapLoginUrl", "wap/login");
    }

    public String getVerifyCodeUrl() {
        return url("getSmsCodeUrl", "web/sendsms");
    }

    public String getWapRegisterUrl() {
        return url("registUrl", "wap/reguser");
    }

    public String getLoginCodeUrl() {
        return url("getLoginCaptchaUrl", "captcha");
    }

    public String getWapFindPasswordUrl() {
        return url("findPswUrl", "wap/findpwd");
    }

    public String getFindPasswordUrl() {
        return getWapFindPasswordUrl();
    }

    public String getReportUrl() {
        return url("statReportUrl", "mapp/stat/report");
    }

    public String getUserInfoUrl() {
        return url("getUserInfoUrl", "mapp/userinfo/getuserinfo");
    }

    public String getSwapSgidUrl() {
        return url("ssoSwapSgidUrl", "mapp/sso/swapsgid");
    }

    public String getCheckAppUrl() {
        return url("ssoCheckAppUrl", "mapp/sso/checkapp");
    }

    public String getConnectLoginUrl() {
        return url("connectWapLoginUrl", "connect/login");
    }

    public void setConnectSSOLoginUrl(String value) {
        put("connectSSOLoginUrl", value);
    }

    public void setConnectWapLoginUrl(String value) {
        put("connectWapLoginUrl", value);
    }

    public void setStatReportUrl(String value) {
        put("statReportUrl", value);
    }

    public void setStatReportSizeWifi(String value) {
        put("statReportSizeWifi", value);
    }

    public void setStatReportSizeMobile(String value) {
        put("statReportSizeMobile", value);
    }

    public void setStatReportTimeSpace(String value) {
        put("statReportTimeSpace", value);
    }

    public void setHttpRetryTimes(String value) {
        put("httpRetryTimes", value);
    }

    public void setHttpReadTimeout(String value) {
        put("httpReadTimeout", value);
    }

    public void setSsoCheckAppUrl(String value) {
        put("ssoCheckAppUrl", value);
    }

    public void setSsoSwapSgidUrl(String value) {
        put("ssoSwapSgidUrl", value);
    }

    public void setSinaSSOLoginUrl(String value) {
        put("sinaSSOLoginUrl", value);
    }

    public void setQqSSOLoginUrl(String value) {
        put("qqSSOLoginUrl", value);
    }

    public void setWxSSOLoginUrl(String value) {
        put("wxSSOLoginUrl", value);
    }

    public void setGetSmsCodeUrl(String value) {
        put("getSmsCodeUrl", value);
    }

    public void setGetLoginCaptchaUrl(String value) {
        put("getLoginCaptchaUrl", value);
    }

    public void setLogoutUrl(String value) {
        put("logoutUrl", value);
    }

    public void setRegistUrl(String value) {
        put("registUrl", value);
    }

    public void setFindPswUrl(String value) {
        put("findPswUrl", value);
    }

    public void setWapLoginUrl(String value) {
        put("wapLoginUrl", value);
    }

    public void setGetUserInfoUrl(String value) {
        put("getUserInfoUrl", value);
    }

    public void setDebugLog(boolean value) {
        put("isDebugLog", value);
    }

    public void setExceptionLog(boolean value) {
        put("isExceptionLog", value);
    }

    public void setErrorLog(boolean value) {
        put("isErrorLog", value);
    }

    public void setNetFlowStatistics(boolean value) {
        put("isNetFlowStatistics", value);
    }

    public void setInterfaceStatistics(boolean value) {
        put("isInterfaceStatistics", value);
    }

    public void setProductStatistics(boolean value) {
        put("isProductStatistics", value);
    }
}
