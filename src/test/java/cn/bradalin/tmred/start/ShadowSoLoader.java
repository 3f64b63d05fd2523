/*
 * Replaces SoLoader's static entry points under Robolectric. Both init overloads do nothing, and
 * both loadLibrary overloads report success without loading anything. StartTest names this class
 * in its @Config and instruments the soloader package so the shadow can apply.
 */
package cn.bradalin.tmred.start;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For the JVM host only: on the JVM there are no native libraries and ApplicationInfo.nativeLibraryDir is
 * null, so Fresco's SoLoader.init (AppContextLike.onCreate) would fail before the app starts. Here
 * loading native code is a no-op; nothing the start tests check uses it.
 */
@Implements(className = "com.facebook.soloader.SoLoader")
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        // Returning true tells the caller the library counts as loaded.
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int flags) {
        return true;
    }
}
