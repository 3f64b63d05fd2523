// Stand-in for com.xiaomi.account.openauth.XMAuthericationException (outside code not served by any registry).
package com.xiaomi.account.openauth;

public class XMAuthericationException {
}
