/*
 * Thread started after a successful automatic stop. It waits 200 ms, then passes soundDir plus
 * currentFileName and startTime to handleRecordedFile, printing any exception it catches.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;

class UploadDelayThread extends Thread {
    final AutoStopRecordTask parentTask;

    UploadDelayThread(AutoStopRecordTask task) {
        this.parentTask = task;
    }

    @Override
    public void run() {
        try {
            sleep(200);
            parentTask.activity.handleRecordedFile(AppConfig.soundDir + parentTask.activity.currentFileName, parentTask.activity.startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
