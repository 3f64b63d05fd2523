// Stand-in for com.evrovan.passportsdk.share.entity.AppidObject (the maker's passport SDK, not
// served): a sharing target's app key, redirect URL and scope.
package com.evrovan.passportsdk.share.entity;

public class AppidObject {

    public String appid;
    public String redirectUrl;
    public String scope;
}
