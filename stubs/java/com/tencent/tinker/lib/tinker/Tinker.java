// Stand-in for com.tencent.tinker.lib.tinker.Tinker of Tinker (hot fix, not served): the process's
// Tinker state. The stand-in never loads a patch.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class Tinker {

    private static Tinker instance;

    private final Context context;

    private Tinker(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            instance = new Tinker(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isTinkerLoaded() {
        return false;
    }
}
