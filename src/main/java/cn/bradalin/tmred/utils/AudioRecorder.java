/*
 * Records microphone audio to a PCM file through one shared instance, with capture and a 60-second
 * watch running on a thread pool. start() sets the start time and state, then hands the instance
 * to DurationMonitor and RecordTask, which read and write its package-private fields directly.
 * stop() ends capture by clearing recording, the flag RecordTask's read loop tests, so listener
 * callbacks arrive on pool threads.
 */
package cn.bradalin.tmred.utils;

import android.media.AudioRecord;

import java.io.DataOutputStream;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {

    static private final AudioRecorder INSTANCE = new AudioRecorder();
    /**
     * A cached pool, so the monitor and the capture loop each run on their own thread at the same
     * time.
     */
    static private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Holds start while a recording runs; DurationMonitor keeps looping only while it stays start.
     */
    RecordState state = RecordState.other;

    AudioRecord audioRecord;//录音设备
    /**
     * Set to true by RecordTask once capture begins and cleared by stop(). Before that point,
     * stop() neither stops the device nor notifies the listener.
     */
    boolean recording;//是否正在录音
    DataOutputStream outputStream;
    File recordFile;
    long startTime;// 开始录音的时间

    AudioPlayerListener listener;

    private AudioRecorder() {

    }

    static public AudioRecorder getInstance() {
        return INSTANCE;
    }

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }


    public void start() {

        this.startTime = System.currentTimeMillis();
        // State is set before the monitor is queued so that its loop sees start on its first
        // check.
        this.state = RecordState.start;
        this.startMonitor();

        executor.execute(new RecordTask(this));
    }

    public void stop() {
        // Elapsed time is read before startTime is reset. For example, a stop after 4,500 ms gives
        // onRecordStop followed by onError(minDuration).
        long diff = System.currentTimeMillis() - startTime;
        if (recording) {
            audioRecord.stop();
        }
        startTime = 0;
        this.state = RecordState.stop;
        if (listener != null && recording) {
            listener.onRecordStop();
            if (diff < 10*1000) {
                listener.onError(AudioStateInfo.minDuration);
            }
        }
        // Clearing the flag last is what makes RecordTask's read loop exit and close the file.
        recording = false;
    }

    /**
     * 启动线程 监控录音的时长 大于60秒主动停止录音
     */
    private void startMonitor() {
        executor.execute(new DurationMonitor(this));
    }

    public RecordState getState() {
        return state;
    }

    public enum RecordState {
        start,
        stop,
        other,
    }

    public static enum AudioStateInfo {
        minDuration,//最小时间 10s
        maxDuration,//最大时间 60s
        other
    }

    public interface AudioPlayerListener {

        void onRecordStart();

        void onProgress(long progress);

        void onError(AudioStateInfo info);

        void onRecordStop();

    }

    public File getRecordFile() {
        return recordFile;
    }

    public void startRecording() {
        start();
    }

    public void stopRecording() {
        stop();
    }

    public File getOutputFile() {
        return getRecordFile();
    }
}
