/*
 * Runs an album's tracks through listing, download and local deletion, with the app's music
 * service bound by hand first. The stub server gets two tracks for album 7. TrackActivity lists
 * them from the AlbumBean passed in, and its control opens TrackDownloadActivity, which downloads
 * them all. DownloadManager's record for the album is the shared state read afterwards.
 * TrackLocalActivity then lists the same tracks, and its delete screen, after a confirm dialog,
 * should leave that record empty.
 */
package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.TrackActivity;
import cn.bradalin.tmred.activity.TrackDownloadActivity;
import cn.bradalin.tmred.activity.TrackLocalActivity;
import cn.bradalin.tmred.activity.TrackLocalDeleteActivity;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HomeHandlers;
import stubserver.StubServer;

/**
 * An album's tracks are listed in order, all of them are downloaded, the local copy lists
 * them, and deleting it empties it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class TrackJobTest {

    @Test
    public void tracksAreListedDownloadedAndDeleted() {
        TestFamily.signIn();
        // This has to come before any screen launches, so that a bind made by a screen finds the
        // registered binder.
        bindMusicService();
        StubServer server = TestServer.current();
        // Both tracks belong to album 7, the id set on the bean below, with contents of 4 and 5
        // bytes.
        HomeHandlers.addTrack(server, 7, "Morning story", 60, new byte[]{1, 2, 3, 4});
        HomeHandlers.addTrack(server, 7, "Evening story", 90, new byte[]{5, 6, 7, 8, 9});
        // Every field is filled, including empty cover URLs and an empty tag array, so no field is
        // null when the screens read the bean.
        AlbumBean album = new AlbumBean();
        album.id = 7;
        album.title = "Stories";
        album.intro = "Stories for the evening";
        album.cover_url_small = "";
        album.cover_url_middle = "";
        album.cover_url_large = "";
        album.tags = new String[0];

        TrackActivity tracks = AppRunner.launch(TrackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class).putExtra("AlbumBean", album));
        ListAdapter listed = ((ListView) tracks.findViewById(R.id.lv_track)).getAdapter();
        assertEquals("Morning story", titleAt(listed, 0));
        assertEquals("Evening story", titleAt(listed, 1));

        tracks.findViewById(R.id.tv_control).performClick();
        Activity download = AppRunner.next();
        assertTrue(download instanceof TrackDownloadActivity);
        download.findViewById(R.id.all_select).performClick();
        download.findViewById(R.id.download_tv).performClick();
        // Waits until DownloadManager holds both tracks for the album, checking for null before
        // size, with 10000 as the wait's limit.
        AppRunner.runUntil(() -> DownloadManager.getInstance().getTracksOfAlbum(album) != null
                && DownloadManager.getInstance().getTracksOfAlbum(album).size() == 2, 10000);

        // The local screen is launched directly with the same bean rather than reached through
        // navigation.
        TrackLocalActivity local = AppRunner.launch(TrackLocalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrackLocalActivity.class).putExtra("AlbumBean", album));
        ListAdapter kept = ((ListView) local.findViewById(R.id.lv_track)).getAdapter();
        assertEquals("Morning story", titleAt(kept, 0));
        assertEquals("Evening story", titleAt(kept, 1));
        local.findViewById(R.id.tv_control).performClick();
        Activity delete = AppRunner.next();
        assertTrue(delete instanceof TrackLocalDeleteActivity);
        delete.findViewById(R.id.all_select).performClick();
        delete.findViewById(R.id.download_tv).performClick();
        // The delete asks for confirmation in a dialog, and its OK button carries out the
        // deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
        List<TrackBean> left = DownloadManager.getInstance().getTracksOfAlbum(album);
        // Deleting every track may leave either no record or an empty list, so both count as
        // empty.
        assertTrue(left == null || left.isEmpty());
    }

    /** Does the host's part: binds the app's player service (Robolectric hands out no binder by itself). */
    private static void bindMusicService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // create runs onCreate before onBind, so the registered binder comes from a created
        // service.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent intent = new Intent(app, MusicService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MusicService.class), service.onBind(intent));
    }

    private static String titleAt(ListAdapter adapter, int index) {
        int seen = 0;
        // Walks every adapter position but counts only TrackBean items, so header or other rows
        // don't shift the index; index 0 is the first track listed.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TrackBean) {
                if (seen++ == index) {
                    return ((TrackBean) item).title;
                }
            }
        }
        // Thrown when there are fewer TrackBean rows than index plus one, so the test fails naming
        // the position it asked for.
        throw new AssertionError("no track at " + index);
    }
}
