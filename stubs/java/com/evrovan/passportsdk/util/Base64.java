// Stand-in for com.evrovan.passportsdk.util.Base64 (the maker's passport SDK, not served): hands
// on to android.util.Base64.
package com.evrovan.passportsdk.util;

public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
