// Stand-in for com.evrovan.passportsdk.util.EnOrDecryped (the maker's passport SDK, not served):
// AES (ECB, PKCS5 padding) with the MD5 of the given key, as Base64 text, for the SSO exchange.
package com.evrovan.passportsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EnOrDecryped {

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }

    public static String encryptSSO(String data, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return java.util.Base64.getEncoder().encodeToString(out);
    }

    public static String decryptSSO(String data, String key) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(java.util.Base64.getDecoder().decode(data));
        return new String(out, StandardCharsets.UTF_8);
    }
}
