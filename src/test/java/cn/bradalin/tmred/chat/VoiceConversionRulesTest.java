package cn.bradalin.tmred.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.utils.AudioRecorder;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.utils.VoiceRecorder;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A voice message as the chat screen records and converts it: the microphone's 16-bit samples are
 * written little-endian to soundDir/userId_startTime.pcm; converting that name leaves only the
 * amr file the chat sends (userId_startTime + amrIniSuffix); without a recording nothing is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class VoiceConversionRulesTest {

    @Before
    public void microphoneSaysARamp() {
        // The device has a mounted card with free space (the app checks both before keeping chat
        // and voice files).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The stored user id is the "11_" prefix that the tests expect in every voice file name.
        PreferenceStore.getInstance().saveString("userid", "11");
        // Each read fills the requested shorts with 0x0102 + i % 8, a ramp from 0x0102 to 0x0109
        // that repeats, so the first samples are known. For example, 0x0102 is written as bytes
        // 0x02, 0x01, and 0x0103 begins with 0x03.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (0x0102 + i % 8);
                }
                try {
                    // A 5 ms pause per buffer keeps the recording thread from spinning while the
                    // test waits.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
    }

    @After
    public void quietMicrophone() {
        // The source provider is static, so leaving it set would feed this ramp to other test
        // classes.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedSamplesBecomeTheAmrFileTheChatSends() throws Exception {
        VoiceRecorder recorder = VoiceRecorder.getInstance();
        recorder.start();
        // 100 ms lets the recording thread read at least one buffer before stop.
        Thread.sleep(100);
        assertTrue(recorder.stop());
        // startTime is read only after stop and forms the shared userId_startTime name.
        long stamp = recorder.startTime;

        File pcm = new File(AppConfig.soundDir + "11_" + stamp + ".pcm");
        byte[] samples = Files.readAllBytes(pcm.toPath());
        // 16 bytes is eight samples, one full ramp period; an even length means no sample is cut
        // in half.
        assertTrue(samples.length >= 16);
        assertEquals(0, samples.length % 2);
        assertEquals(0x02, samples[0]);
        assertEquals(0x01, samples[1]);
        assertEquals(0x03, samples[2]);

        // Only the time is passed; the test expects the "11_" prefix to be added from the stored
        // user id.
        assertTrue(Utils.convertVoice("" + stamp));

        assertTrue(new File(AppConfig.soundDir + "11_" + stamp + AppConfig.amrIniSuffix).exists());
        assertFalse(pcm.exists());
        // Besides the pcm, no .wav of the same name may be left beside the amr.
        assertFalse(new File(AppConfig.soundDir + "11_" + stamp + ".wav").exists());
    }

    /** A recording stopped while it is still being set up ends: the microphone is read no more. */
    @Test
    public void recordingStoppedAsItStartsEnds() throws Exception {
        // The latch blocks set-up until stop has run, and the counter records every microphone
        // read.
        java.util.concurrent.CountDownLatch stopped = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                reads.incrementAndGet();
                android.os.SystemClock.sleep(5);
                return sizeInShorts;
            }
        });
        AudioRecorder recorder = AudioRecorder.getInstance();
        // The set-up goes on only once the user has let go.
        recorder.setListener(new AudioRecorder.AudioPlayerListener() {
            public void onRecordStart() {
                try {
                    // This runs on the set-up path, so recording cannot begin until the test
                    // releases it.
                    stopped.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            public void onProgress(long progress) { }
            public void onError(AudioRecorder.AudioStateInfo info) { }
            public void onRecordStop() { }
        });
        // Order matters: start, stop while set-up is still blocked, and only then release it.
        recorder.start();
        recorder.stop();
        stopped.countDown();
        // After 300 ms any reading should have ended; a count that stays the same across the next
        // 200 ms proves that no reads are still running.
        Thread.sleep(300);
        int seen = reads.get();
        Thread.sleep(200);
        // The recorder is a singleton, so this listener would otherwise outlive the test.
        recorder.setListener(null);

        assertEquals(seen, reads.get());
    }

    @Test
    public void nothingIsConvertedWithoutARecording() {
        // No pcm exists for time 42, so convertVoice returns false and creates no amr.
        assertFalse(Utils.convertVoice("42"));
        assertFalse(new File(AppConfig.soundDir + "11_42" + AppConfig.amrIniSuffix).exists());
    }
}
