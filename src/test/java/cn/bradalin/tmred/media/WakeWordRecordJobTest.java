package cn.bradalin.tmred.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BasePageFragActivity;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.social.TimelineJobTest;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import stubserver.MediaHandlers;

/**
 * The wake-word page (opened from the web page's "timo://awaken" link): a record button records
 * from the microphone; after the ten seconds it asks for, the same button stops the recording and
 * the slot shows it done, with the sound kept in a file. The page's save asks for all three; once
 * all three are recorded it uploads them, clears the slots and offers the coin the service pays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class WakeWordRecordJobTest {

    @After
    public void microphoneOff() {
        // Removes the source from the shadow, so this tone does not reach other tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void threeSlotsAreRecordedAndSaved() {
        TestFamily family = TestFamily.signIn();
        // The phone's microphone: a quiet tone, 10 ms of it at a time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                try {
                    // Sleeping paces the reads like a real microphone, so the reading thread never
                    // loops without pause.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // At most 160 samples per read, fewer if the caller asks for less. The return
                // value is how many were written.
                int n = Math.min(size, 160);
                for (int i = 0; i < n; i++) {
                    // A repeating ramp: i % 16 runs 0 to 15, so the values run 0 to 1500 in steps
                    // of 100.
                    audio[offset + i] = (short) (i % 16 * 100);
                }
                return n;
            }
        });
        // The page is chosen by the FragmentPage name, and an empty argument bundle is still
        // passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasePageFragActivity.class)
                .putExtra("BUNDLE_KEY_ARGS", new Bundle()).putExtra("BUNDLE_KEY_NAME", FragmentPage.teemoAudio.name());
        Activity page = AppRunner.launch(BasePageFragActivity.class, intent);
        TextView status = page.findViewById(R.id.text_1m);
        TextView button = page.findViewById(R.id.btn_action_1m);

        // Saving before any slot is recorded must only show the warning toast.
        page.findViewById(R.id.btn_action_save).performClick();
        assertEquals("请都录制完成后再点击保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        button.performClick();
        assertTrue(AppRunner.runUntil(() -> status.getText().toString().startsWith("录制中"), 5000));
        // While recording, the button ignores clicks until the ten seconds pass.
        assertFalse(button.isClickable());
        // The button counts the seconds (the recorder times itself by the wall clock) and turns into
        // the stop button once ten have passed.
        assertTrue(AppRunner.runUntil(() -> "录制中...2s".contentEquals(status.getText()), 5000));
        assertEquals("2秒", button.getText().toString());
        assertTrue(AppRunner.runUntil(() -> "停止".contentEquals(button.getText()), 30000));
        assertTrue(button.isClickable());

        button.performClick();
        assertTrue(AppRunner.runUntil(() -> "已完成".contentEquals(status.getText()), 5000));
        assertFalse(button.isClickable());
        // Exactly one non-empty .pcm file exists after the first slot, so the sound was kept as it
        // was read.
        File[] kept = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".pcm"));
        assertEquals(1, kept.length);
        assertTrue(kept[0].length() > 0);

        record(page, R.id.btn_action_2m, R.id.text_2m);
        record(page, R.id.btn_action_3m, R.id.text_3m);
        page.findViewById(R.id.btn_action_save).performClick();
        // The same list is polled until it holds three, so the test relies on the server adding to
        // it as uploads arrive.
        List<JsonObject> uploaded = MediaHandlers.wakeWords(TestServer.current(), family.parent.get("user_id").getAsString());
        assertTrue(AppRunner.runUntil(() -> uploaded.size() == 3, 20000));
        // Each uploaded size must match a kept file's size. The set merges equal sizes, so
        // matching files count once.
        Set<Long> sizes = new HashSet<>();
        for (File file : Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".pcm"))) {
            sizes.add(file.length());
        }
        for (JsonObject one : uploaded) {
            assertTrue(sizes.contains(one.get("size").getAsLong()));
        }
        // After saving, slot 1 returns to its unrecorded text.
        assertTrue(AppRunner.runUntil(() -> "未录制".contentEquals(status.getText()), 5000));
        String offer = page.getString(R.string.audio_popup_obtain);
        // Waits for a popup window whose content shows the audio_popup_obtain text.
        assertTrue(AppRunner.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && TimelineJobTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), offer) != null, 10000));
    }

    /**
     * Records one slot for the ten seconds it asks for, then stops it. The user takes a moment
     * first: the last recording's reading and timing threads notice its end within a second.
     */
    private static void record(Activity page, int buttonId, int statusId) {
        TextView button = page.findViewById(buttonId);
        TextView status = page.findViewById(statusId);
        // A condition that never holds makes runUntil just let 1.5 s pass while the app keeps
        // running.
        AppRunner.runUntil(() -> false, 1500);
        button.performClick();
        assertTrue(AppRunner.runUntil(() -> "停止".contentEquals(button.getText()), 30000));
        button.performClick();
        assertTrue(AppRunner.runUntil(() -> "已完成".contentEquals(status.getText()), 5000));
    }
}
