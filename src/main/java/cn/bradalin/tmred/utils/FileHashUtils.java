/*
 * Streams a file through an MD5 digest in 8 KB chunks and turns the 16-byte result into hex text,
 * so a downloaded file can be compared against a known checksum. A null or missing file
 * short-circuits before any digest is created.
 */
package cn.bradalin.tmred.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File digests, to tell a finished download from a broken one.
 */
public class FileHashUtils {

    /** The file's MD5 as 32 lower-case hex digits; a missing file gives "". */
    public static String computeMd5(File file) throws IOException {
        if (file == null || !file.exists()) {
            return "";
        }
        MessageDigest digest;
        try {
            // Every Java platform must provide MD5, so this catch only wraps the checked exception
            // to keep the method's single IOException signature.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, and the > 0 test also stops there.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff turns a signed byte such as -1 into 255, and %02x pads to two
            // digits, so 0x0f prints as "0f" and every digest is exactly 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
