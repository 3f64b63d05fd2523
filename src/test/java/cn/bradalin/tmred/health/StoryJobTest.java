package cn.bradalin.tmred.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.DownloadActivity;
import cn.bradalin.tmred.activity.EverydayStoryActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.ScheduleSetActivity;
import cn.bradalin.tmred.activity.StoryDetailActivity;
import cn.bradalin.tmred.activity.StorySetActivity;
import cn.bradalin.tmred.activity.TrackActivity;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.ServerApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.HealthHandlers;
import stubserver.HomeHandlers;
import stubserver.StubServer;

/**
 * Stories, from the story page of the "me" tab: the catalogue's albums and an album's tracks are
 * browsed, a track plays on the phone's player (its length shows as the player reports it) and is
 * sent to the online watch; the everyday story page shows the newest bedtime story as today's and
 * switching the everyday story on is kept for the watch, as is the watch's own updating of it,
 * switched on and, after the app asks, off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StoryJobTest {

    @Test
    public void browsePlaySendAndSubscribe() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        StubServer server = TestServer.current();
        // The watch is online and reports that it takes everyday stories.
        onlineWatchWith(family, "stoyscheme", 1);
        // The 睡前故事 argument marks the album as bedtime stories, the kind the everyday story page
        // takes today's story from.
        JsonObject album = HealthHandlers.addAlbum(server, "Bedtime tales", "Stories before sleep", "睡前故事");
        addPlayableTrack(server, album, "The moon", new byte[]{1, 2, 3});
        // The stars is added after The moon and gets no media info, because it is only shown as
        // today's story and never played.
        HomeHandlers.addTrack(server, album.get("id").getAsLong(), "The stars", 90, new byte[]{4, 5, 6});
        // Bound before any page opens, so the detail page finds the player binder when it binds.
        bindMusicService();

        // The "me" tab's story entry.
        Activity stories = openStoryPage();
        GridView albums = stories.findViewById(R.id.gv_story);
        int first = firstAlbum(albums);
        assertEquals("Bedtime tales", ((AlbumBean) albums.getAdapter().getItem(first)).title);
        albums.performItemClick(null, first, 0);
        Activity tracks = AppRunner.next();
        assertTrue(tracks instanceof TrackActivity);
        ((ListView) tracks.findViewById(R.id.lv_track)).performItemClick(null, 1, 0);

        Activity detail = AppRunner.next();
        assertTrue(detail instanceof StoryDetailActivity);
        // The player may ask a question before playing, and confirmDialog answers only when a
        // dialog is showing.
        confirmDialog();
        // Advancing the clock lets the prepared player report its 60000 ms length, shown as 01:00.
        AppRunner.advance(1000);
        assertEquals("01:00", ((TextView) detail.findViewById(R.id.tvDuration)).getText().toString());

        detail.findViewById(R.id.iv_sendtotimo).performClick();
        // Here the send raises the replacement question, which is confirmed; the M1 test sends
        // without any answer.
        confirmDialog();
        assertTrue(AppRunner.runUntil(() -> HealthHandlers.watchStories(server, watchId).size() == 1, 10000));
        JsonArray sent = HealthHandlers.watchStories(server, watchId);
        assertEquals("The moon", sent.get(0).getAsJsonObject().get("title").getAsString());

        stories.findViewById(R.id.lay_story).performClick();
        Activity everyday = AppRunner.next();
        assertTrue(everyday instanceof EverydayStoryActivity);
        // Today's story is The stars, the newer of the two bedtime tracks.
        assertEquals("The stars", ((TextView) everyday.findViewById(R.id.today_name_tv)).getText().toString());
        everyday.findViewById(R.id.tv_subscribe).performClick();
        Activity schedule = AppRunner.next();
        assertTrue(schedule instanceof ScheduleSetActivity);
        schedule.findViewById(R.id.iv_switch).performClick();
        // The switch must leave a schedule record under 2 for the watch, with state 1.
        assertTrue(AppRunner.runUntil(() -> HealthHandlers.schedule(server, watchId, 2) != null, 10000));
        assertEquals(1, HealthHandlers.schedule(server, watchId, 2).get("state").getAsInt());

        // The watch's own everyday-story updating: on at once, off after the app's question.
        Activity set = AppRunner.launch(StorySetActivity.class, new Intent().putExtra("user_id", watchId).putExtra("Open", 0));
        set.findViewById(R.id.iv_switch).performClick();
        assertTrue(AppRunner.runUntil(() -> HealthHandlers.mediaSettings(server, watchId) != null, 10000));
        assertEquals(1, HealthHandlers.mediaSettings(server, watchId).get("1").getAsInt());
        // Settling lets the switch-on request finish before the second tap acts on the switched-on
        // state.
        AppRunner.settle();
        set.findViewById(R.id.iv_switch).performClick();
        // Switching off waits for the app's question; confirmDialog settles after answering, so
        // the 0 can be asserted without polling.
        confirmDialog();
        assertEquals(0, HealthHandlers.mediaSettings(server, watchId).get("1").getAsInt());
    }

    /**
     * Job: on a watch that keeps many stories (an M1) the first story sent goes out on the first
     * tap, with no replacement warning to confirm.
     */
    @Test
    public void firstStorySentToAnM1WatchGoesOutAtOnce() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        StubServer server = TestServer.current();
        // The watch gets product_version 4, and the send below has no confirmDialog, so it must go
        // out on the single tap.
        onlineWatchWith(family, "product_version", 4);
        JsonObject album = HealthHandlers.addAlbum(server, "Sea tales", "Stories of the sea");
        addPlayableTrack(server, album, "The whale", new byte[]{1, 2, 3});
        bindMusicService();

        Activity stories = openStoryPage();
        GridView albums = stories.findViewById(R.id.gv_story);
        Activity detail = openFirstStory(albums);

        detail.findViewById(R.id.iv_sendtotimo).performClick();
        assertTrue(AppRunner.runUntil(() -> HealthHandlers.watchStories(server, watchId).size() == 1, 10000));
        assertEquals("The whale", HealthHandlers.watchStories(server, watchId).get(0).getAsJsonObject().get("title").getAsString());
    }

    /**
     * Job: a story downloaded from its player shows in the downloaded-stories list, which the
     * story page's own title opens (home, the "me" tab's story row); its back button closes it.
     */
    @Test
    @Config(instrumentedPackages = "com.evrovan.map.mobile.engine",
            shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
    public void downloadedStoriesOpenFromTheStoryPage() {
        TestFamily.signIn();
        StubServer server = TestServer.current();
        Application app = RuntimeEnvironment.getApplication();
        JsonObject album = HealthHandlers.addAlbum(server, "Animal tales", "Stories of animals");
        addPlayableTrack(server, album, "The fox", new byte[]{7, 8, 9});
        bindMusicService();
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("i");
        AppRunner.settle();
        home.getSupportFragmentManager().findFragmentByTag("i").getView().findViewById(R.id.storylayout).performClick();

        Activity stories = AppRunner.next();
        GridView albums = stories.findViewById(R.id.gv_story);
        Activity detail = openFirstStory(albums);
        detail.findViewById(R.id.iv_download).performClick();

        // The grid's parent view holds the story page's title bar, and its left icon opens the
        // downloads list.
        View page = (View) albums.getParent();
        page.findViewById(R.id.activity_base_title_left_iv).performClick();
        Activity downloads = AppRunner.next();
        assertTrue(downloads instanceof DownloadActivity);
        ListView list = downloads.findViewById(R.id.listview);
        // Downloads finish asynchronously, so the wait lasts until the last row's message reads
        // 1/1.
        assertTrue(AppRunner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && downloadRow(list).contains("1/1"), 10000));
        // The album just downloaded is expected in the list's last row.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Animal tales", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // The title bar's back icon finishes the story page itself.
        page.findViewById(R.id.activity_base_title_back_iv).performClick();
        assertTrue(stories.isFinishing());
    }

    /** Job: a story of an album that the service sends without an intro downloads and is listed. */
    @Test
    public void storyOfAnAlbumWithoutIntroDownloads() {
        TestFamily.signIn();
        StubServer server = TestServer.current();
        JsonObject album = HealthHandlers.addAlbum(server, "Bird tales", "");
        // Removes intro from the album object that addAlbum returned, the case the test's note
        // names.
        album.remove("intro");
        addPlayableTrack(server, album, "The owl", new byte[]{7, 8, 9});
        bindMusicService();

        Activity stories = openStoryPage();
        GridView albums = stories.findViewById(R.id.gv_story);
        Activity detail = openFirstStory(albums);
        detail.findViewById(R.id.iv_download).performClick();

        ((View) albums.getParent()).findViewById(R.id.activity_base_title_left_iv).performClick();
        // Same route to the downloads list as the previous test; the check is only that the
        // download completes.
        ListView list = AppRunner.next().findViewById(R.id.listview);
        assertTrue(AppRunner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && downloadRow(list).contains("1/1"), 10000));
    }

    /** Job: for an M1 watch that takes everyday stories, the story page heads with today's bedtime story. */
    @Test
    public void storyPageOfAnM1WatchShowsTodaysStory() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        Application app = RuntimeEnvironment.getApplication();
        // The properties are set on the watch with no position report, then synced; the story page
        // still shows today's story.
        family.watch.addProperty("product_version", 4);
        family.watch.addProperty("stoyscheme", 1);
        ServerApi.syncDeviceInfo(app);
        AppRunner.settle();
        JsonObject album = HealthHandlers.addAlbum(server, "Bedtime tales", "Stories before sleep", "睡前故事");
        HomeHandlers.addTrack(server, album.get("id").getAsLong(), "The stars", 90, new byte[]{4, 5, 6});
        bindMusicService();

        Activity stories = openStoryPage();
        AppRunner.settle();
        // The everyday header is visible and names the newest bedtime track.
        assertEquals(View.VISIBLE, stories.findViewById(R.id.every_story_lay).getVisibility());
        assertEquals("The stars", ((TextView) stories.findViewById(R.id.everyday_tv)).getText().toString());
    }

    /** Opens the story page, the one the "me" tab's story row opens. */
    private static Activity openStoryPage() {
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not from an activity.
        FragmentPage.story.startWithFlags(RuntimeEnvironment.getApplication(), new Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK, 0);
        return AppRunner.next();
    }

    /** The family's watch reports online and, synced to the app, has the given property. */
    private static void onlineWatchWith(TestFamily family, String property, int value) {
        // The position report makes the watch online; then the property is added, and device info
        // is synced and settled so the app holds both before any page opens.
        HomeHandlers.watchReports(TestServer.current(), family.watch.get("user_id").getAsString(), 116.3, 39.9, 20);
        family.watch.addProperty(property, value);
        ServerApi.syncDeviceInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
    }

    /** Adds a one-minute story to the album at the stand-in, one that the phone's player can play. */
    private static JsonObject addPlayableTrack(StubServer server, JsonObject album, String title, byte[] audio) {
        JsonObject track = HomeHandlers.addTrack(server, album.get("id").getAsLong(), title, 60, audio);
        // Registers the track's play URL with the shadow player at 60000 ms, so the player can
        // prepare it and reports one minute.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.get("play_url_64").getAsString()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        return track;
    }

    /** Taps the first album on the story page, then its first story, and answers the player's question. */
    private static Activity openFirstStory(GridView albums) {
        albums.performItemClick(null, firstAlbum(albums), 0);
        Activity tracks = AppRunner.next();
        ((ListView) tracks.findViewById(R.id.lv_track)).performItemClick(null, 1, 0);
        Activity detail = AppRunner.next();
        confirmDialog();
        return detail;
    }

    /** What the downloaded-stories list's last row tells of its downloads. */
    private static String downloadRow(ListView list) {
        // The row is built fresh from the adapter on each poll, so the message reflects the
        // current download state.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) row.findViewById(R.id.tv_download_msg)).getText().toString();
    }

    /** The grid position of the first album (the grid starts with the everyday story's header). */
    private static int firstAlbum(GridView albums) {
        // Scans instead of assuming position 0, because a header may come first; the
        // AssertionError fails the test plainly if no album shows.
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            if (albums.getAdapter().getItem(i) instanceof AlbumBean) {
                return i;
            }
        }
        throw new AssertionError("no album shown");
    }

    /** Confirms the dialog the app shows, if one is showing (playing on mobile data, replacing the watch's story). */
    private static void confirmDialog() {
        // Settling first lets a dialog posted by pending work be showing before it is looked up.
        AppRunner.settle();
        // The latest dialog may be one already dismissed, so isShowing decides whether to answer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_ok).performClick();
            AppRunner.settle();
        }
    }

    /** Does the host's part: binds the app's player service (Robolectric hands out no binder by itself). */
    private static void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates a real MusicService and registers its onBind binder for this intent, so the
        // app's bindService call for MusicService receives it.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent intent = new Intent(app, MusicService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MusicService.class), service.onBind(intent));
    }
}
