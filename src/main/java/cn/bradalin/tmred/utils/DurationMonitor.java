/*
 * Polls the recorder once a second while its state is start, reports the elapsed milliseconds and
 * ends any recording that runs past 60 seconds.
 */
package cn.bradalin.tmred.utils;

import android.util.Log;

class DurationMonitor implements Runnable {
    final AudioRecorder recorder;

    DurationMonitor(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        while (AudioRecorder.RecordState.start.equals(this.recorder.state)) {
            long diff = System.currentTimeMillis() - this.recorder.startTime;

            // Past 60,000 ms it reports maxDuration and calls stop(), which sets the state to stop
            // so the loop ends after this pass. With no listener set, this check never fires.
            if ((this.recorder.listener != null) && (diff > 60 * 1000)) {
                this.recorder.listener.onError(AudioRecorder.AudioStateInfo.maxDuration);
                this.recorder.stop();
            }

            // Progress is sent only after RecordTask has set recording to true.
            if ((this.recorder.listener != null) && this.recorder.recording) {
                this.recorder.listener.onProgress(diff);
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e("PcmAudioRecordManager", e.getMessage(), e);
            }
        }
    }
}
