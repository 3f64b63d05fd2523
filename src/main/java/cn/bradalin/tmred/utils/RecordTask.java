/*
 * Runs one recording on a pool thread for AudioRecorder. It creates a new PCM file, opens the
 * microphone at 16,000 Hz mono 16-bit, and copies samples to the file until the recorder's
 * recording flag is cleared. It stores the file, stream and AudioRecord in the recorder's fields,
 * which stop() and getRecordFile read from other threads. On any exception it stops the recorder,
 * reports AudioStateInfo.other and closes the stream.
 */
package cn.bradalin.tmred.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

class RecordTask implements Runnable {
    final AudioRecorder recorder;

    RecordTask(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {

        if (this.recorder.listener != null) {
            this.recorder.listener.onRecordStart();
        }

        // The random UUID name gives each recording its own file in the external storage root, and
        // getRecordFile returns that file from here on.
        final String recordFileName = UUID.randomUUID() + ".pcm";
        try {
            this.recorder.recordFile = new File(
                    Environment.getExternalStorageDirectory().getCanonicalFile() + "/" + recordFileName);
            if (this.recorder.recordFile.exists()) {
                this.recorder.recordFile.delete();
            }
            Log.i("PcmAudioRecordManager", "删除文件");

            this.recorder.recordFile.createNewFile();
            Log.i("PcmAudioRecordManager", "生成文件");

            //输出流
            this.recorder.outputStream = new DataOutputStream(
                    new BufferedOutputStream(new FileOutputStream(this.recorder.recordFile)));

            // getMinBufferSize returns a byte count, which is also used below as the number of
            // shorts for both the buffer and each read.
            int bufferSizeInBytes = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            this.recorder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, // 声音源：麦克风
                    16000,//采样率，单位Hz
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,//声道配置
                    AudioFormat.ENCODING_PCM_16BIT,//音频数据格式
                    bufferSizeInBytes);
            short[] buffer = new short[bufferSizeInBytes];

            this.recorder.audioRecord.startRecording();//开始录音
            Log.i("PcmAudioRecordManager", "开始录音");

            this.recorder.recording = true;//设置录音标记为true
            // A stop() while the file and the AudioRecord were set up found recording still false
            // and only set the stop state; the recording ends here instead.
            if (!AudioRecorder.RecordState.start.equals(this.recorder.state)) {
                this.recorder.audioRecord.stop();
                this.recorder.recording = false;
            }

            while (this.recorder.recording) {
                // read returns the number of shorts read. A negative error code makes the for loop
                // write nothing, and the while loop then reads again.
                int bufferReadResult = this.recorder.audioRecord.read(buffer, 0, bufferSizeInBytes);//录音

                for (int i = 0; i < bufferReadResult; i++) {
                    // writeShort is big-endian, so swapping first puts the low byte first: sample
                    // 0x1234 is written as 0x34 0x12. At 16,000 two-byte samples a second, the
                    // file grows by 32,000 bytes each second.
                    this.recorder.outputStream.writeShort(Short.reverseBytes(buffer[i]));// 以小端字节序写入
                }
            }

            // Closing flushes the buffered stream. It is reached only once recording is cleared,
            // by stop() or by the check above.
            if (this.recorder.outputStream != null) {
                try {
                    this.recorder.outputStream.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
            LogUtils.error("PcmAudioRecordManager", "录音失败|" + e.getMessage(), e);

            // stop() clears recording and sets the state to stop; it stops the device and calls
            // onRecordStop only if capture had already begun.
            this.recorder.stop();

            if (this.recorder.listener != null) {
                this.recorder.listener.onError(AudioRecorder.AudioStateInfo.other);
            }

            // The stream is closed on this path too, so a failure after the file was opened does
            // not leave the file handle open.
            if (this.recorder.outputStream != null) {
                try {
                    this.recorder.outputStream.close();
                } catch (IOException e2) {
                }
            }
        }
    }
}
