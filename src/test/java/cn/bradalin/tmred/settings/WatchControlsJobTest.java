/*
 * Drives the watch-setting screens against the stub service and checks both the stored watch
 * record and what the app shows afterwards. Most tests open the watch page through WatchPage, tap
 * a row into its screen, act there, and poll the stub's record with AppRunner.runUntil. They then
 * go back and reopen the screen to see the saved value loaded again. Seekbars are driven by a bare
 * ACTION_UP through touchUp, and confirm dialogs are read through their content view. The game
 * test first resyncs so that the app sees the changes made to the stored watch.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BasePageFragActivity;
import cn.bradalin.tmred.activity.GameActivity;
import cn.bradalin.tmred.activity.GameControlActivity;
import cn.bradalin.tmred.activity.SystemVolumeActivity;
import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.widget.AlarmWheelView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.WatchSetHandlers;

/**
 * The watch's volume, brightness and wearing hand, set from the watch page's rows and seen again
 * as the service keeps them; remote shut-down and unbinding, confirmed from the page; games and
 * daily game count; the phone's own app volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class WatchControlsJobTest {

    @Test
    public void volumeSetFromTheWatchPageIsSavedAndShownOnItsRow() {
        TestFamily family = TestFamily.signIn();
        family.watch.addProperty("online", 1);
        WatchPage watch = WatchPage.open();
        Activity screen = watch.tap(R.id.volumelayout);

        View seekbar = screen.findViewById(R.id.volumeSeekbarView);
        View track = seekbar.findViewById(R.id.volumeregulatebg);
        // A zero width would mean the track was never laid out, so the touch position below would
        // place nothing.
        assertTrue(track.getWidth() > 0);
        // Released at 70% of the track's width, which the screen saves as level 4.
        touchUp(track, track.getWidth() * 0.7f);
        assertTrue(AppRunner.runUntil(() -> family.watch.has("status_volume"), 10000));
        assertEquals(4, family.watch.get("status_volume").getAsInt());
        // The number on the screen follows the saved level.
        assertEquals("4", ((TextView) seekbar.findViewById(R.id.tv_volume)).getText().toString());

        watch.back(screen);
        // The row shows level 4 as 高.
        assertEquals("高", watch.text(R.id.volume));
        View again = watch.tap(R.id.volumelayout).findViewById(R.id.volumeSeekbarView);
        assertEquals("4", ((TextView) again.findViewById(R.id.tv_volume)).getText().toString());
    }

    @Test
    public void brightnessTouchedAtTheEndIsSavedAsTheHighestLevel() {
        TestFamily family = TestFamily.signIn();
        family.watch.addProperty("online", 1);
        WatchPage watch = WatchPage.open();
        Activity screen = watch.tap(R.id.lightlayout);

        View seekbar = screen.findViewById(R.id.brightSeekbarView);
        View track = seekbar.findViewById(R.id.volumeregulatebg);
        // width - 1 is the last pixel inside the track, which gives the top level, 5.
        touchUp(track, track.getWidth() - 1);
        assertTrue(AppRunner.runUntil(() -> family.watch.has("status_bright"), 10000));
        assertEquals(5, family.watch.get("status_bright").getAsInt());

        // Three names for five levels: the saved level shows as the highest the screen has.
        watch.back(screen);
        assertEquals("高", watch.text(R.id.bright));
        View again = watch.tap(R.id.lightlayout).findViewById(R.id.brightSeekbarView);
        // The reopened screen shows 3, its highest level, for the stored 5.
        assertEquals("3", ((TextView) again.findViewById(R.id.tv_volume)).getText().toString());
    }

    @Test
    public void handChosenIsSavedAndShownOnTheRow() {
        TestFamily family = TestFamily.signIn();
        family.watch.addProperty("online", 1);
        WatchPage watch = WatchPage.open();
        // A watch that never reported its hand: the row and the screen show the same one.
        assertEquals("右手", watch.text(R.id.sethandsbtn));
        Activity screen = watch.tap(R.id.handslayout);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rightbtn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.leftbtn).getVisibility());

        screen.findViewById(R.id.lefthand).performClick();
        assertTrue(AppRunner.runUntil(() -> family.watch.has("status_hand"), 10000));
        // Settled so the screen redraws its marks after the reply.
        AppRunner.settle();
        assertEquals(1, family.watch.get("status_hand").getAsInt());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.leftbtn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rightbtn).getVisibility());
        watch.back(screen);
        assertEquals("左手", watch.text(R.id.sethandsbtn));
    }

    @Test
    public void remoteShutdownIsConfirmedAndTurnsTheWatchOff() {
        TestFamily family = TestFamily.signIn();
        family.watch.addProperty("online", 1);
        WatchPage watch = WatchPage.open();
        watch.page.findViewById(R.id.remoteshutdownlayout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the shutdown string resource exactly as written.
        assertEquals(watch.page.getString(R.string.shutdown), dialogText(confirm));

        confirm.getWindow().findViewById(R.id.btn_ok).performClick();
        // The stub sets online to 0 once the shutdown reaches it, and by then the dialog has
        // closed.
        assertTrue(AppRunner.runUntil(() -> family.watch.get("online").getAsInt() == 0, 10000));
        assertFalse(confirm.isShowing());
    }

    @Test
    public void unbindingTheOnlyWatchIsConfirmedAndLeavesTheFamily() {
        TestFamily family = TestFamily.signIn();
        WatchPage watch = WatchPage.open();
        assertEquals("解除Child与手表的绑定", watch.text(R.id.unbound));
        watch.page.findViewById(R.id.unbound).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // With a single watch in the family, the dialog uses the only-watch string.
        assertEquals(watch.page.getString(R.string.onlyteemounbind), dialogText(confirm));

        confirm.getWindow().findViewById(R.id.btn_ok).performClick();
        assertTrue(AppRunner.runUntil(() -> "0".equals(family.watch.get("binded").getAsString()), 10000));
        // The unbound watch belongs to no family afterwards.
        assertNull(TestServer.current().store.familyOf(family.watch));
    }

    @Test
    public void unbindingOneOfTwoWatchesNamesTheChildAndKeepsTheOther() {
        TestFamily family = TestFamily.signIn();
        Store store = TestServer.current().store;
        // A second watch joined to the same family changes the dialog to one that names the child.
        JsonObject second = store.addWatch("watch-udid-2", "Sister");
        store.join(family.family, second, "");
        WatchPage watch = WatchPage.open();
        watch.page.findViewById(R.id.unbound).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("解除绑定Child的手表后，宝贝将与所有家庭成员失去联系。确定要解除绑定吗？", dialogText(confirm));

        confirm.getWindow().findViewById(R.id.btn_ok).performClick();
        assertTrue(AppRunner.runUntil(() -> store.familyOf(family.watch) == null, 10000));
        // The other watch stays in the family.
        assertEquals(family.family, store.familyOf(second));
    }

    @Test
    public void appVolumeFollowsTheSeekBar() {
        TestFamily.signIn();
        Activity screen = AppRunner.launch(SystemVolumeActivity.class, new Intent());
        SeekBar bar = screen.findViewById(R.id.sb_sound);
        // Changing the seekbar sets the music stream volume to the same value.
        bar.setProgress(5);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, bar.getProgress());
    }

    @Test
    public void stoppingAWatchGameReachesTheServiceAndShows() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        // A T2 watch, online, playing a game.
        family.watch.addProperty("product_version", 2);
        family.watch.addProperty("online", 1);
        resync();
        // The stub records the watch as playing the named game, and the control screen lists it
        // with a stop button.
        WatchSetHandlers.watchPlays(TestServer.current(), watchId, "Tetris");

        // Kept as a controller so the activity can be paused, stopped and destroyed at the end.
        ActivityController<GameControlActivity> control = Robolectric.buildActivity(GameControlActivity.class, new Intent()).setup();
        AppRunner.settle();
        Activity screen = control.get();
        ListView list = screen.findViewById(R.id.lv_games);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tetris", ((TextView) row.findViewById(R.id.tv_game)).getText().toString());
        assertEquals("停止", ((TextView) row.findViewById(R.id.btn_switch)).getText().toString());

        row.findViewById(R.id.btn_switch).performClick();
        // The button is disabled as soon as it is tapped, before the stub's game entry is cleared.
        assertFalse(row.findViewById(R.id.btn_switch).isEnabled());
        assertTrue(AppRunner.runUntil(() -> WatchSetHandlers.game(TestServer.current(), watchId) == null, 10000));
        // Leaving the screen stops its refresh timer.
        control.pause().stop().destroy();

        Activity games = AppRunner.launch(GameActivity.class, new Intent());
        // The first child of ll_games is the line for the only watch.
        TextView shown = (TextView) ((android.view.ViewGroup) games.findViewById(R.id.ll_games)).getChildAt(0);
        assertEquals("Child：未在游戏", shown.getText().toString());
        assertNull(WatchSetHandlers.game(TestServer.current(), watchId));
    }

    @Test
    public void dailyGameCountPickedOnTheWheelIsSaved() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        Bundle args = new Bundle();
        args.putString("user_id", watchId);
        args.putInt("switch_status", 5);
        args.putString("type", "game_play_count");
        // The fragment page named by BUNDLE_KEY_NAME gets its arguments from BUNDLE_KEY_ARGS,
        // including the setting key game_play_count.
        Activity page = AppRunner.launch(BasePageFragActivity.class, new Intent().putExtra("BUNDLE_KEY_ARGS", args)
                .putExtra("BUNDLE_KEY_NAME", FragmentPage.timoControlForE1.name()));
        assertEquals("游戏管控", page.getString(TimoConfigInfoBean.GameControlView.title));

        page.findViewById(R.id.scenemodellayout).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_game_count).getVisibility());
        ((AlarmWheelView) page.findViewById(R.id.wheel1)).setSelection(3);
        AppRunner.settle();
        page.findViewById(R.id.tv_sure).performClick();
        // gameCount returns -1 until the stub stores game_play_count, so the poll keeps waiting.
        assertTrue(AppRunner.runUntil(() -> gameCount(family.watch) == 10, 10000));
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        // Confirming hides the wheel panel again.
        assertEquals(View.GONE, page.findViewById(R.id.rl_game_count).getVisibility());
    }

    private static int gameCount(JsonObject watch) {
        JsonObject settings = TestServer.current().store.<JsonObject>table("watch_settings").get(watch.get("user_id").getAsString());
        // Returns -1 when the watch has no settings row, or has one without a game count.
        return settings == null || !settings.has("game_play_count") ? -1 : settings.get("game_play_count").getAsInt();
    }

    private static void resync() {
        ServerApi.syncUserInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
        ServerApi.syncDeviceInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
    }

    private static String dialogText(AlertDialog dialog) {
        return ((TextView) dialog.getWindow().findViewById(R.id.content)).getText().toString();
    }

    private static void touchUp(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at height 10, sent with no ACTION_DOWN before it; the seekbar acts on
        // the release point alone.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0);
        view.dispatchTouchEvent(up);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        up.recycle();
    }
}
