/*
 * Runnable that passes the current recording's path, soundDir plus currentFileName, and its
 * startTime to handleRecordedFile.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;

class RetryUploadTask implements Runnable {
    final PhoneRoleRingActivity activity;

    RetryUploadTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handleRecordedFile(AppConfig.soundDir + activity.currentFileName, activity.startTime);
    }
}
