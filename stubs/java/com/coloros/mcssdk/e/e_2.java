// Stand-in for com.coloros.mcssdk.e.e, OPPO push's SubscribeResult under its obfuscated name (never
// on a registry; "_2" because the app's files name it so): one alias or tag.
package com.coloros.mcssdk.e;

public class e_2 {

    private final String content;

    public e_2(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
