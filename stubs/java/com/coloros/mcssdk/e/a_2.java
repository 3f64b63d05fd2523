// Stand-in for com.coloros.mcssdk.e.a, OPPO push's AppMessage under its obfuscated name (never on a
// registry; "_2" because the app's files name it so): a pushed message; a() is its content.
package com.coloros.mcssdk.e;

public class a_2 {

    private final String content;

    public a_2(String content) {
        this.content = content;
    }

    public String a() {
        return content;
    }
}
