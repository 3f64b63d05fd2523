/*
 * Hands soundDir plus the current recordFileName, along with startTime, to returnResult at once,
 * unlike RecordSendThread, which waits 200 ms first.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;

class RecordUploadRunnable implements Runnable {
    final AlarmRecordRingDialogActivity activity;

    RecordUploadRunnable(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }


    public void run() {
        activity.returnResult(AppConfig.soundDir + activity.recordFileName,
                activity.startTime);
    }
}
