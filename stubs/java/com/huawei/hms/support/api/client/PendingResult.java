// Stand-in for com.huawei.hms.support.api.client.PendingResult of Huawei HMS (never on a
// registry): a result that await() gives.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
