// Stand-in for com.xiaomi.account.openauth.XiaomiOAuthResults (outside code not served by any registry).
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
}
