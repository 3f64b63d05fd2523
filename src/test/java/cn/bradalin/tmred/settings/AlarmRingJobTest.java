/*
 * Drives the ring screens end to end. A fake microphone source feeds AudioRecord, synthetic touch
 * events hold the record button, and each screen's result is handed back explicitly with
 * receiveResult. peekNext captures each request intent before AppRunner.next opens the screen, so
 * the matching result can later be delivered to the caller. The test server's ring and alarm
 * tables for the family are polled to see what the app sent.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.AlarmListViewActivity;
import cn.bradalin.tmred.activity.AlarmRecordRingDialogActivity;
import cn.bradalin.tmred.activity.AlarmRingActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.views.TextViewWithClean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SettingsHandlers;

/**
 * An alarm's own ring: recorded on the record screen, uploaded, renamed, picked for the alarm and
 * saved with it; a ring deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AlarmRingJobTest {

    /**
     * The audio source is static shadow state, so clearing it after each test keeps the fake
     * microphone out of later tests.
     */
    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedRingIsUploadedRenamedAndSavedWithTheAlarm() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        String familyId = family.family.get("id").getAsString();
        // Each read fills the buffer with a sawtooth: 0, 400, 800 up to 19600, wrapping every 50
        // samples. This makes the recording non-silent. Each read then sleeps 20 ms, so reads
        // arrive at a real-time pace.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) ((i % 50) * 400);
                }
                sleep(20);
                // Returning the full size reports the buffer as completely filled.
                return size;
            }
        });

        Activity list = AppRunner.launch(AlarmListViewActivity.class, new Intent().putExtra("user_id", watchId));
        list.findViewById(R.id.btn_add_scene).performClick();
        Activity editor = AppRunner.next();
        editor.findViewById(R.id.rl_ring).performClick();
        // Peeked before next(), so this exact request intent is kept for handing the ring choice
        // back to the editor later.
        Intent ringsAsked = peekNext();
        Activity rings = AppRunner.next();
        assertTrue(String.valueOf(rings), rings instanceof AlarmRingActivity);

        // Hold the record button for over a second, release on it: the recording goes back.
        rings.findViewById(R.id.newalarmlayout).performClick();
        // Kept to hand the recording back to the ring list as the answer to this request.
        Intent recordAsked = peekNext();
        Activity recorder = AppRunner.next();
        assertTrue(String.valueOf(recorder), recorder instanceof AlarmRecordRingDialogActivity);
        View button = recorder.findViewById(R.id.nextimg);
        // The press is aimed at the button's centre in window coordinates, because the events go
        // to the activity, not to the view.
        int[] at = new int[2];
        button.getLocationInWindow(at);
        touch(recorder, MotionEvent.ACTION_DOWN, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        // 1300 ms clears the one-second minimum with room for scheduling delays.
        sleep(1300);
        AppRunner.settle();
        touch(recorder, MotionEvent.ACTION_UP, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        // Lets the release and the finish that follows run. Result code 20 is what a completed
        // recording must report.
        AppRunner.advance(200);
        assertEquals(20, shadowOf(recorder).getResultCode());

        // The recorder's own result intent goes unchanged to the ring list as its answer, and this
        // delivery leads to the upload.
        shadowOf(rings).receiveResult(recordAsked, 20, shadowOf(recorder).getResultIntent());
        // Waits up to 15000 ms for the server to hold exactly one ring for the family.
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.rings(TestServer.current(), familyId).size() == 1, 15000));
        AppRunner.settle();
        // The stored ring object itself is kept. Later checks read its name and id from this same
        // object as the server updates it.
        JsonObject uploaded = SettingsHandlers.rings(TestServer.current(), familyId).get(0).getAsJsonObject();
        LinearLayout rows = rings.findViewById(R.id.alarmlistlayout);
        assertEquals(1, rows.getChildCount());
        // The first recording gets the default name 录音1.
        assertEquals("录音1", ((TextView) rows.getChildAt(0).findViewById(R.id.names)).getText().toString());

        // Long press: rename it.
        rows.getChildAt(0).performLongClick();
        // The long press shows a menu dialog. Its edit1 entry opens the rename dialog, which then
        // becomes the latest dialog.
        latestDialog().findViewById(R.id.edit1).performClick();
        Dialog rename = latestDialog();
        ((TextViewWithClean) rename.findViewById(R.id.namet)).getEditText().setText("起床歌");
        rename.findViewById(R.id.btn_ok).performClick();
        // Polls the JsonObject held from the server's table, so this waits for the server to
        // change that ring in place.
        assertTrue(AppRunner.runUntil(() -> "起床歌".equals(uploaded.get("name").getAsString()), 10000));
        AppRunner.settle();
        rows = rings.findViewById(R.id.alarmlistlayout);
        assertEquals("起床歌", ((TextView) rows.getChildAt(0).findViewById(R.id.names)).getText().toString());

        // Pick it, go back to the alarm and save it.
        rows.getChildAt(0).performClick();
        // Tapping the row picks it, which makes its choicebtn visible.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.choicebtn).getVisibility());
        // The title's back arrow finishes the ring screen with a result. That result goes to the
        // editor with the request captured earlier.
        rings.findViewById(R.id.activity_base_title_left_iv).performClick();
        shadowOf(editor).receiveResult(ringsAsked, shadowOf(rings).getResultCode(), shadowOf(rings).getResultIntent());
        assertEquals("起床歌", ((TextView) editor.findViewById(R.id.tv_ring)).getText().toString());
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.alarms(TestServer.current(), familyId).size() == 1, 10000));
        JsonObject alarm = SettingsHandlers.alarms(TestServer.current(), familyId).get(0).getAsJsonObject();
        // The saved alarm's ring field must equal the uploaded ring's server id.
        assertEquals(uploaded.get("id").getAsLong(), alarm.get("ring").getAsLong());
    }

    @Test
    public void ringDeletedFromTheListIsGoneAtTheServiceAndUnpicked() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        String familyId = family.family.get("id").getAsString();
        // The ring is put straight into the server's table, and its id is passed as ringid so the
        // screen opens with it already picked.
        long id = SettingsHandlers.addRing(TestServer.current(), familyId, "晚安", new byte[]{1, 2, 3});

        Activity rings = AppRunner.launch(AlarmRingActivity.class, new Intent().putExtra("user_id", watchId)
                .putExtra("ringid", id).putExtra("RingorAlarm", 0));
        LinearLayout rows = rings.findViewById(R.id.alarmlistlayout);
        assertEquals(1, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.choicebtn).getVisibility());

        rows.getChildAt(0).performLongClick();
        // The edit2 entry of the long-press menu deletes the ring.
        latestDialog().findViewById(R.id.edit2).performClick();
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.rings(TestServer.current(), familyId).size() == 0, 10000));
        AppRunner.settle();
        // The container looked up before the delete is checked here, so the screen must empty it
        // in place.
        assertEquals(0, rows.getChildCount());
        // With the picked ring gone, the nochoicebtn marker is visible instead.
        assertEquals(View.VISIBLE, rings.findViewById(R.id.nochoicebtn).getVisibility());
        JsonArray left = SettingsHandlers.rings(TestServer.current(), familyId);
        assertEquals(0, left.size());
    }

    /** Real time passes (the recorder times a recording by the wall clock). */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Dialog latestDialog() {
        // The cast makes a dialog of another type fail here with ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog;
    }

    private static Intent peekNext() {
        Application app = RuntimeEnvironment.getApplication();
        // Peeking leaves the intent queued, unlike getNextStartedActivity.
        return shadowOf(app).peekNextStartedActivity();
    }

    private static void touch(Activity screen, int action, float x, float y) {
        // Both the down time and the event time are the current uptime, with meta state 0.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The event goes straight to the activity's onTouchEvent, so the activity's own touch
        // handling must react to it.
        screen.onTouchEvent(event);
        // The obtained event goes back to the pool once it has been handled.
        event.recycle();
    }
}
