// Stand-in for com.evrovan.upd.x1.utils.NativeUtils, the maker's native codec (no source or
// registry package exists). The server stand-in in stubs/server uses this same class, so both
// sides agree.
//
// Scheme (the same for every mode number; the mode only names the caller's purpose):
// - bytes: c(x, m) turns each byte x[i] into x[i] XOR ((KEY_BASE + i) & 0xff); d(y, m) applies the
//   same XOR again and so gives x back.
// - text: a(s, m) = standard Base64 (java.util.Base64, one ASCII line) of c(UTF-8 bytes of s, m);
//   b(t, m) = UTF-8 text of d(Base64-decoded t, m). So b(a(s, m), m) equals s.
// - a(s): the signature of s, the lower-case hex MD5 of SALT + s (one way, used for "sig").
// - a(url, params): url followed by the parameters as key=value pairs joined by '&', in the map's
//   order, values URL-encoded as UTF-8, then "&sign=" + a(the same pairs, unencoded). An entry
//   with an empty key is signed but not sent. A url without '?' gets one before the pairs (most
//   callers pass "path?" or "", the wake-word page a bare path).
// - a(): the password of the bundled BKS truststore asset "cacerts1029": TRUST_STORE_PASSWORD.
package com.evrovan.upd.x1.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

public class NativeUtils {

    public static final int KEY_BASE = 0x5C;
    public static final String SALT = "tmred";
    public static final String TRUST_STORE_PASSWORD = "tmred-trust";

    public static String a() {
        return TRUST_STORE_PASSWORD;
    }

    public static String a(String text, int mode) {
        if (text == null) {
            return null;
        }
        byte[] coded = c(text.getBytes(StandardCharsets.UTF_8), mode);
        return Base64.getEncoder().encodeToString(coded);
    }

    public static String b(String text, int mode) {
        if (text == null) {
            return null;
        }
        byte[] plain = d(Base64.getDecoder().decode(text.trim()), mode);
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static byte[] c(byte[] data, int mode) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ ((KEY_BASE + i) & 0xff));
        }
        return out;
    }

    public static byte[] d(byte[] data, int mode) {
        return c(data, mode);
    }

    public static String a(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((SALT + (text == null ? "" : text)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte one : digest) {
                hex.append(String.format("%02x", one & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String a(String url, Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        StringBuilder signed = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey() == null ? "" : entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue();
                if (signed.length() > 0) {
                    signed.append('&');
                }
                signed.append(key).append('=').append(value);
                if (key.isEmpty()) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append("sign=").append(a(signed.toString()));
        String base = url == null ? "" : url;
        return (base.isEmpty() || base.indexOf('?') >= 0 ? base : base + "?") + query;
    }
}
