/*
 * Thin static facade over NativeUtils: each method passes its argument on unchanged together with
 * a fixed integer. Callers such as FileUploader, which passes a reply's "r" field through
 * decodeText, never reach NativeUtils directly.
 */
package cn.bradalin.tmred.utils;

import com.evrovan.upd.x1.utils.NativeUtils;

public class NativeCodec {


    public static byte[] encryptBytes(byte[] src) {
        return NativeUtils.c(src, 2);
    }

    public static byte[] decryptBytes(byte[] src) {
        return NativeUtils.d(src, 2);
    }

    public static String encodeText(String text) {
        return NativeUtils.a(text, 1);
    }

    public static String decodeText(String text) {
        return NativeUtils.b(text, 2);
    }

    public static String encryptText(String text) {
        return NativeUtils.a(text, 3);
    }

    public static String decryptText(String text) {
        return NativeUtils.b(text, 3);
    }
}
