// Stand-in for com.evrovan.passportsdk.internal.SsoAccountInfo (the maker's passport SDK, not
// served): one account signed in by another app on the device.
package com.evrovan.passportsdk.internal;

public class SsoAccountInfo {

    public String accountType;
    public String avatarUrl;
    public String sgid;
    public String uniqname;
    public String userId;
    public Long infoTime;
    public String packageName;
}
