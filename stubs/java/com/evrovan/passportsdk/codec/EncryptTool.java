// Stand-in for com.evrovan.passportsdk.codec.EncryptTool (the maker's passport SDK, not served):
// a(text) hides a stored value (Base64 of the UTF-8 bytes, each XORed with 0x2B), b(text) gives it
// back; b of a value not made by a returns "".
package com.evrovan.passportsdk.codec;

import java.nio.charset.StandardCharsets;

public class EncryptTool {

    private static final int KEY = 0x2B;

    private static byte[] flip(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY);
        }
        return out;
    }

    public static String a(String text) {
        if (text == null) {
            return "";
        }
        return java.util.Base64.getEncoder().encodeToString(flip(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String b(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            return new String(flip(java.util.Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
