// Stand-in for com.xiaomi.account.openauth.XiaomiOAuthFuture of the Xiaomi account SDK (never on a
// registry): the pending answer of an authorization.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class XiaomiOAuthFuture<V> {

    private final V result;

    XiaomiOAuthFuture(V result) {
        this.result = result;
    }

    /**
     * Ignores the timeout and returns at once; Xiaomi's future waits for the user's answer.
     */
    public V getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, XMAuthericationException {
        return result;
    }
}
