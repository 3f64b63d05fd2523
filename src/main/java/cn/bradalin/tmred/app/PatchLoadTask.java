/*
 * Downloads a patch file by name, passes its path to TinkerInstaller, and then records the patch
 * index for the current app version code in the owner's app config.
 */
package cn.bradalin.tmred.app;

import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UpdateManager;
import cn.bradalin.tmred.utils.Utils;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

/**
 * description: 补丁安装 task
 */
class PatchLoadTask implements Runnable {
    final String patchName;
    final int patchIndex;
    final HotFixCallback owner;

    PatchLoadTask(HotFixCallback owner, String patchName, int patchIndex) {
        this.owner = owner;
        this.patchName = patchName;
        this.patchIndex = patchIndex;
    }


    @Override
    public void run() {
        File localFile = UpdateManager.downloadPatch(patchName);
        // Nothing is installed or recorded when no file comes back or the file does not exist. The
        // index is saved with a trailing dot, so patch 3 is stored as "3.".
        if (localFile != null && localFile.exists()) {
            LogUtils.log("_Tinker_Patch", "get an new VersionPatch:" + patchName + ",now TinkerInstaller loadPatch!");
            TinkerInstaller.onReceiveUpgradePatch(AppContextLike.getContext(), localFile.getAbsolutePath());
            // 表示已安装
            int versionCode = Utils.getVersionCode(AppContextLike.getContext());
            owner.context.appConfig.savePathVersion(versionCode, patchIndex + ".");
        }
    }
}
