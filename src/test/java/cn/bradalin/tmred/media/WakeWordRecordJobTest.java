package cn.bradalin.tmred.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BasePageFragActivity;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The wake-word page (opened from the web page's "timo://awaken" link): a record button records
 * from the microphone; after the ten seconds it asks for, the same button stops the recording and
 * the slot shows it done, with the sound kept in a file. The page's save asks for all three.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class WakeWordRecordJobTest {

    @After
    public void microphoneOff() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aSlotIsRecordedStoppedAndKept() {
        TestFamily.signIn();
        // The phone's microphone: a quiet tone, 10 ms of it at a time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                int n = Math.min(size, 160);
                for (int i = 0; i < n; i++) {
                    audio[offset + i] = (short) (i % 16 * 100);
                }
                return n;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasePageFragActivity.class)
                .putExtra("BUNDLE_KEY_ARGS", new Bundle()).putExtra("BUNDLE_KEY_NAME", FragmentPage.teemoAudio.name());
        Activity page = AppRunner.launch(BasePageFragActivity.class, intent);
        TextView status = (TextView) page.findViewById(R.id.text_1m);
        TextView button = (TextView) page.findViewById(R.id.btn_action_1m);

        page.findViewById(R.id.btn_action_save).performClick();
        assertEquals("请都录制完成后再点击保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        button.performClick();
        assertTrue(AppRunner.runUntil(() -> status.getText().toString().startsWith("录制中"), 5000));
        assertFalse(button.isClickable());
        // The button counts the seconds (the recorder times itself by the wall clock) and turns into
        // the stop button once ten have passed.
        assertTrue(AppRunner.runUntil(() -> "录制中...2s".contentEquals(status.getText()), 5000));
        assertEquals("2秒", button.getText().toString());
        assertTrue(AppRunner.runUntil(() -> "停止".contentEquals(button.getText()), 15000));
        assertTrue(button.isClickable());

        button.performClick();
        assertTrue(AppRunner.runUntil(() -> "已完成".contentEquals(status.getText()), 5000));
        assertFalse(button.isClickable());
        File[] kept = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".pcm"));
        assertEquals(1, kept.length);
        assertTrue(kept[0].length() > 0);
    }
}
