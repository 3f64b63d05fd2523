/*
 * Runs Utils.checkResources; initData posts it on the main-process handler five seconds after
 * start-up.
 */
package cn.bradalin.tmred.app;

import cn.bradalin.tmred.utils.Utils;

class HotFixCheckRunnable implements Runnable {
    final AppContextLike context;

    HotFixCheckRunnable(AppContextLike context) {
        this.context = context;
    }

    public void run() {
        Utils.checkResources();
    }
}
