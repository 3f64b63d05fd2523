// Stand-in for com.huawei.hms.support.api.entity.push.TokenResp of Huawei HMS (never on a
// registry): the answer to a token request (return code 0: done).
package com.huawei.hms.support.api.entity.push;

public class TokenResp {

    private final int retCode;
    private final String token;

    public TokenResp(int retCode, String token) {
        this.retCode = retCode;
        this.token = token;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getToken() {
        return token;
    }
}
