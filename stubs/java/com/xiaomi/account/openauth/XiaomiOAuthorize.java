// Stand-in for com.xiaomi.account.openauth.XiaomiOAuthorize of the Xiaomi account SDK (never on a
// registry). A plain sign-in stand-in: the authorization answers as Xiaomi would after the user
// agrees, with a code made from the request (app id, redirect URL, scopes, package); without an
// app id or redirect URL it answers error ERROR_BAD_REQUEST.
package com.xiaomi.account.openauth;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class XiaomiOAuthorize {

    public static final int ERROR_BAD_REQUEST = -1001;

    private Long appId;
    private String redirectUrl;
    private int[] scope = new int[0];
    private boolean keepCookies;

    public XiaomiOAuthorize setAppId(Long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.scope = scope.clone();
        return this;
    }

    /**
     * Only stored and never read here, since no sign-in page is shown; in the SDK it keeps the
     * sign-in page's cookies.
     */
    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        if (appId == null || redirectUrl == null) {
            return new XiaomiOAuthFuture<XiaomiOAuthResults>(
                    new XiaomiOAuthResults(null, ERROR_BAD_REQUEST, "app id and redirect url are required"));
        }
        String request = appId + "|" + redirectUrl + "|" + Arrays.toString(scope) + "|" + activity.getPackageName();
        String code = UUID.nameUUIDFromBytes(request.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return new XiaomiOAuthFuture<XiaomiOAuthResults>(new XiaomiOAuthResults(code, 0, null));
    }
}
