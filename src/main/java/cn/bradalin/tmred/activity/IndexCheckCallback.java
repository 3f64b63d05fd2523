/*
 * An update-check callback that acts only when an update is reported: it resumes the existing
 * countdown, or schedules a jump after 1000 ms if there is none. A false result does nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.UpdateManager;

class IndexCheckCallback implements UpdateManager.UpdateCallback {
    final IndexActivity activity;

    IndexCheckCallback(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean hasUpdate) {
        if (hasUpdate) {
            if (activity.countDown != null) {
                activity.countDown.resume();
            } else {
                activity.delayJump(1000L);
            }
        }
    }
}
