// Stand-in for com.evrovan.passportsdk.entity.ApiBase (the maker's passport SDK, not served): a
// signed-in passport user as stored in the user info JSON.
package com.evrovan.passportsdk.entity;

import org.json.JSONObject;

public class ApiBase {

    private final String sgid;
    private final String userId;

    public ApiBase(String sgid, String userId) {
        this.sgid = sgid;
        this.userId = userId;
    }

    /** Reads "sgid" and "userid" of a user info object. */
    public ApiBase(JSONObject userInfo) {
        this(userInfo.optString("sgid", ""), userInfo.optString("userid", ""));
    }

    public String getSgid() {
        return sgid;
    }

    public String getUserId() {
        return userId;
    }
}
