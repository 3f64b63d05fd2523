/*
 * Holds static fields only. Both stay null until something assigns them, so reading them earlier
 * gives null.
 */
package cn.bradalin.tmred.tinker.util;

import android.app.Application;
import android.content.Context;

/**
 * The application as Tinker's patch code reaches it, set once the base context is attached.
 */
public class TinkerContextHolder {
    public static Application application;
    public static Context appContext;
}
