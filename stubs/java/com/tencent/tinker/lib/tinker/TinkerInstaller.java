// Stand-in for com.tencent.tinker.lib.tinker.TinkerInstaller of Tinker (hot fix, not served):
// install makes the process's Tinker; a received patch is not applied (the stand-in has no patch
// engine) and this is logged through TinkerLog.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {

    private static final String TAG = "Tinker.TinkerInstaller";

    public static Tinker install(ApplicationLike applicationLike) {
        return Tinker.with(applicationLike.getApplication());
    }

    public static void setLogIml(TinkerLog.TinkerLogImp logImp) {
        TinkerLog.setTinkerLogImp(logImp);
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        TinkerLog.w(TAG, "patch %s not applied: no patch engine", patchLocation);
    }
}
