// Stand-in for com.xiaomi.account.openauth.XMAuthericationException of the Xiaomi account SDK
// (never on a registry).
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
