/*
 * Closes each given Closeable in order, skipping nulls and ignoring an IOException so that the
 * remaining ones still close.
 */
package cn.bradalin.tmred.videocall.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams in finally blocks, where a failed close changes nothing.
 */
public class IOUtils {

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Only IOException is caught; a runtime exception from close propagates and
                    // skips the rest.
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
