// Stand-in for com.evrovan.passportsdk.entity.BaseExtraEntity (the maker's passport SDK, not
// served): a third-party account (uid, access token, app id, name) handed to the passport.
package com.evrovan.passportsdk.entity;

public class BaseExtraEntity {

    private String uid;
    private String accessToken;
    private String mobileAppId;
    private String uniqname;

    public BaseExtraEntity(String uid, String accessToken, String mobileAppId, String uniqname) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.mobileAppId = mobileAppId;
        this.uniqname = uniqname;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobileAppId() {
        return mobileAppId;
    }

    public String getUniqname() {
        return uniqname;
    }
}
