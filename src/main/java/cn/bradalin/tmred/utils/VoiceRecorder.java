package cn.bradalin.tmred.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.bradalin.tmred.api.AppConfig;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 语音消息录音：用麦克风录 16kHz 单声道 16 位 PCM，写到 soundDir/用户id_开始时间.pcm，
 * 之后由 Utils.convertVoice(开始时间) 转成 amr 发送。
 */
public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";
    private static final int SAMPLE_RATE = 16000;
    private static final VoiceRecorder instance = new VoiceRecorder();

    public long startTime;
    public long endTime;
    /**
     * 最近一次 start() 是否真正开始了录音；stop() 后保持，供松手时判断
     */
    public boolean isRecording;
    public boolean recordValid;
    private volatile boolean running;
    private volatile long lastAmplitude;

    private AlarmPlaybackListener callback;
    private AudioRecord audioRecord;
    private Thread recordThread;

    public interface AlarmPlaybackListener {
        /**
         * 录音自行结束（录音设备出错）
         */
        void onRecordStop();

        /**
         * 每读到一段声音，amplitude 为该段的最大振幅
         */
        void onRecordProgress(long amplitude);
    }

    private VoiceRecorder() {
    }

    public static VoiceRecorder getInstance() {
        return instance;
    }

    public void setCallback(AlarmPlaybackListener callback) {
        this.callback = callback;
    }

    public static String getPcmPath(long startTime) {
        return AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + startTime + ".pcm";
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        isRecording = false;
        startTime = System.currentTimeMillis();
        endTime = 0L;
        recordValid = false;
        try {
            FileUtils.createDir(AppConfig.soundDir);
            File pcmFile = new File(getPcmPath(startTime));
            final DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(pcmFile)));
            final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            running = true;
            isRecording = true;
            final AudioRecord record = audioRecord;
            recordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(record, output, bufferSize);
                }
            }, TAG);
            recordThread.start();
        } catch (Exception e) {
            LogUtils.error(TAG, "start failed: " + e.getMessage());
            running = false;
            releaseRecord();
        }
    }

    private void readLoop(AudioRecord record, DataOutputStream output, int bufferSize) {
        short[] buffer = new short[bufferSize / 2];
        boolean failed = false;
        try {
            while (running) {
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    failed = true;
                    break;
                }
                long amplitude = 0;
                for (int i = 0; i < read; i++) {
                    // 小端字节序写入
                    output.writeShort(Short.reverseBytes(buffer[i]));
                    amplitude = Math.max(amplitude, Math.abs((long) buffer[i]));
                }
                if (read > 0) {
                    recordValid = true;
                }
                lastAmplitude = amplitude;
                if (callback != null) {
                    callback.onRecordProgress(amplitude);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "record failed: " + e.getMessage());
            failed = true;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
            }
        }
        if (failed && running && callback != null) {
            callback.onRecordStop();
        }
    }

    /**
     * 当前音量等级 0~12，由最近一段声音的最大振幅换算
     */
    public double getVolume() {
        return running ? lastAmplitude * 12.0 / 32768 : 0;
    }

    /**
     * 停止录音，录到声音数据时返回 true
     */
    public boolean stop() {
        Thread thread;
        synchronized (this) {
            if (!running) {
                return false;
            }
            running = false;
            endTime = System.currentTimeMillis();
            thread = recordThread;
            recordThread = null;
        }
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
            }
        }
        releaseRecord();
        return recordValid;
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }
}
