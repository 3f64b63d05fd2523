// Stand-in for com.xiaomi.account.openauth.XiaomiOAuthResults of the Xiaomi account SDK (never on a
// registry): an authorization code, or an error.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {

    private final String code;
    private final int errorCode;
    private final String errorMessage;

    public XiaomiOAuthResults(String code, int errorCode, String errorMessage) {
        this.code = code;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        return code == null;
    }

    public String getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
