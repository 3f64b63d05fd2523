/*
 * Waits 200 ms, then hands the recorded file path and start time back through returnResult.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;

class RecordSendThread extends Thread {
    final AlarmRecordStartTask task;

    RecordSendThread(AlarmRecordStartTask task) {
        this.task = task;
    }


    public void run() {
        try {
            // Any exception, an interrupted sleep included, is only printed, and then no result is
            // returned.
            sleep(200);
            task.activity.returnResult(AppConfig.soundDir + task.activity.recordFileName, task.activity.startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
