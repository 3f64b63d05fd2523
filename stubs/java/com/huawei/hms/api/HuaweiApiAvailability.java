// Stand-in for com.huawei.hms.api.HuaweiApiAvailability of Huawei HMS (never on a registry). A
// plain stand-in: with no app store to install HMS from, no error can be resolved by the user.
package com.huawei.hms.api;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }
}
