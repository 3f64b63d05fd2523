/*
 * Static helpers over one private SharedPreferences file. The file is opened on the first call and
 * cached in a static field, so later calls reuse it whatever Context they pass. The put and remove
 * helpers write synchronously with commit, while edit returns an editor that the caller must
 * commit or apply itself.
 */
package com.evrovan.plus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private static SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls open the file only once; the Context given on
     * later calls is ignored.
     */
    public static synchronized SharedPreferences getPrefs(Context context){
        if(prefs==null){
            prefs = openPrefs(context, "SOGOUPLUS_CONFIG");
        }
        return prefs;
    }


    /** Returns the named private SharedPreferences of the application */
    public static SharedPreferences openPrefs(final Context ctx, final String prefsName){
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, final String key, final long value){
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, final String key, final String value){
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, final String key, final long defValue){
        return getPrefs(context).getLong(key, defValue);
    }

    public static SharedPreferences.Editor edit(Context context) {
        return getPrefs(context).edit();
    }

    public static String getString(Context context, final String key, final String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void remove(Context context,final String key) {
        getPrefs(context).edit().remove(key).commit();
    }
}
