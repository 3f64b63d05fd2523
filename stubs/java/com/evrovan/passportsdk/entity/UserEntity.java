// Stand-in for com.evrovan.passportsdk.entity.UserEntity (the maker's passport SDK, not served):
// the caller's passport configuration (client id and secret, third-party app ids, screen options).
package com.evrovan.passportsdk.entity;

import java.util.ArrayList;
import java.util.List;

public class UserEntity {

    private String clientId;
    private String clientSecret;
    private String qqMobileAppId;
    private String qqWapAppId;
    private String weChatMobileAppId;
    private String weChatWapAppId;
    private String weiboMobileAppId;
    private String weiboRedirectUrl;
    private String miMobileAppId;
    private String miMobileSecret;
    private String miRedirectUrl;
    private String fbMobileAppId;
    private BaseExtraEntity extraEntity;
    private String userAccount;
    private String webViewSkin;
    private String findPasswordReturnUrl;
    private boolean findPasswordDestroyFlag;
    private boolean findPasswordPauseTimers;
    private List<String> ssoAppList = new ArrayList<String>();

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getQqMobileAppId() {
        return qqMobileAppId;
    }

    public void setQqMobileAppId(String qqMobileAppId) {
        this.qqMobileAppId = qqMobileAppId;
    }

    public String getQqWapAppId() {
        return qqWapAppId;
    }

    public String getWeChatMobileAppId() {
        return weChatMobileAppId;
    }

    public void setWeChatMobileAppId(String weChatMobileAppId) {
        this.weChatMobileAppId = weChatMobileAppId;
    }

    public String getWeChatWapAppId() {
        return weChatWapAppId;
    }

    public String getWeiboMobileAppId() {
        return weiboMobileAppId;
    }

    public void setWeiboMobileAppId(String weiboMobileAppId) {
        this.weiboMobileAppId = weiboMobileAppId;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public void setWeiboRedirectUrl(String weiboRedirectUrl) {
        this.weiboRedirectUrl = weiboRedirectUrl;
    }

    public String getMiMobileAppId() {
        return miMobileAppId;
    }

    public void setMiMobileAppId(String miMobileAppId) {
        this.miMobileAppId = miMobileAppId;
    }

    public String getMiMobileSecret() {
        return miMobileSecret;
    }

    public void setMiMobileSecret(String miMobileSecret) {
        this.miMobileSecret = miMobileSecret;
    }

    public String getMiRedirectUrl() {
        return miRedirectUrl;
    }

    public void setMiRedirectUrl(String miRedirectUrl) {
        this.miRedirectUrl = miRedirectUrl;
    }

    public String getFbMobileAppId() {
        return fbMobileAppId;
    }

    public void setFbMobileAppId(String fbMobileAppId) {
        this.fbMobileAppId = fbMobileAppId;
    }

    public BaseExtraEntity getExtraEntity() {
        return extraEntity;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getWebViewSkin() {
        return webViewSkin;
    }

    public String getFindPasswordReturnUrl() {
        return findPasswordReturnUrl;
    }

    public boolean isFindPasswordDestroyFlag() {
        return findPasswordDestroyFlag;
    }

    public boolean isFindPasswordPauseTimers() {
        return findPasswordPauseTimers;
    }

    public List<String> getSsoAppList() {
        return ssoAppList;
    }
}
