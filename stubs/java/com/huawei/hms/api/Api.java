// Stand-in for com.huawei.hms.api.Api of Huawei HMS (never on a registry): one HMS service a
// client asks for.
package com.huawei.hms.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
