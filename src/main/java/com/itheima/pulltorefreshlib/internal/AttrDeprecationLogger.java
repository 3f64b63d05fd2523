/*
 * Writes an Android log warning under the tag "PullToRefresh" that names a deprecated XML
 * attribute and its replacement.
 */
package com.itheima.pulltorefreshlib.internal;

import android.util.Log;

public class AttrDeprecationLogger {

    public static void logDeprecated(String oldAttr, String newAttr) {
        Log.w("PullToRefresh", "You're using the deprecated " + oldAttr + " attr, please switch over to " + newAttr);
    }

}
