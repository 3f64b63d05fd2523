// Stand-in for com.tencent.tinker.loader.app.TinkerApplication of Tinker (hot fix, not served): the
// manifest's Application. When its base context is attached it asks the named loader for the patch
// result (the stand-in loader answers there is no patch), creates the named ApplicationLike class
// through its (Application, int, boolean, long, long, Intent) constructor, and hands it every
// lifecycle call, so the app's own delegate really starts.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import java.lang.reflect.Constructor;

public abstract class TinkerApplication extends Application {

    private final int tinkerFlags;
    private final String delegateClassName;
    private final String loaderClassName;
    private final boolean tinkerLoadVerifyFlag;
    private ApplicationLike applicationLike;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.loaderClassName = loaderClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    protected TinkerApplication(int tinkerFlags, String delegateClassName) {
        this(tinkerFlags, delegateClassName, "com.tencent.tinker.loader.TinkerLoader", false);
    }

    private Intent loadPatch() {
        try {
            Class<?> loader = Class.forName(loaderClassName, false, getClassLoader());
            Object instance = loader.getConstructor().newInstance();
            return (Intent) loader.getMethod("tryLoad", TinkerApplication.class).invoke(instance, this);
        } catch (Exception e) {
            throw new IllegalStateException("tinker loader " + loaderClassName + " failed", e);
        }
    }

    private ApplicationLike createDelegate(long elapsed, long millis, Intent result) {
        try {
            Class<?> delegate = Class.forName(delegateClassName, false, getClassLoader());
            Constructor<?> constructor = delegate.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class);
            return (ApplicationLike) constructor.newInstance(this, tinkerFlags, tinkerLoadVerifyFlag, elapsed, millis, result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create application like " + delegateClassName, e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long elapsed = SystemClock.elapsedRealtime();
        long millis = System.currentTimeMillis();
        applicationLike = createDelegate(elapsed, millis, loadPatch());
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }
}
