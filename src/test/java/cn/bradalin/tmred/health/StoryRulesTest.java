/*
 * Drives the app's music service through its binder alone, with no screen involved. player()
 * builds and binds the service, gives ShadowMediaPlayer fake media for each track URL and loads
 * the playlist. listenForEnd() records the local broadcasts sent when the list ends. run() moves
 * the paused main looper's clock so that prepare, completion and the next-track start actually
 * run. Each test then checks the index, the playing state and the broadcasts after fixed steps of
 * simulated time.
 */
package cn.bradalin.tmred.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.testing.StandInApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The story player's playlist order: in sequence mode a finished track hands on to the next and
 * the last one ends the list (STOP_LAST_MUSIC); in single-repeat mode a finished track starts again;
 * next and previous move by one and stop at the list's ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StoryRulesTest {
    /**
     * Length of every fake track in simulated milliseconds; each waiting step below is this plus a
     * 600 ms margin, so one step covers exactly one whole track.
     */
    private static final int LENGTH = 2000;

    @Test
    public void sequenceModeGoesThroughTheListAndEndsAfterTheLast() {
        MusicService.MusicBinder player = player(3);
        List<String> ended = listenForEnd();
        // A freshly bound binder reports mode 1, which these tests treat as sequence mode.
        assertEquals(1, player.getPlayMode());
        player.playWithCheck(0, 0, false);
        // The 600 ms margin lets the queued prepare and start work run before anything is checked;
        // the same margin follows every later action.
        run(600);
        assertEquals(0, player.getCurrentIndex());
        assertTrue(player.isPlaying());

        // Each LENGTH + 600 step lets the current track finish and the next start, so three steps
        // from index 0 go 0 to 1, 1 to 2, then end the list while staying on 2.
        run(LENGTH + 600);
        assertEquals(1, player.getCurrentIndex());
        run(LENGTH + 600);
        assertEquals(2, player.getCurrentIndex());
        // Moving onto the last track sends no end broadcast; it comes only after that track
        // finishes.
        assertTrue(ended.isEmpty());
        run(LENGTH + 600);
        assertEquals(2, player.getCurrentIndex());
        assertEquals(1, ended.size());

        // After the list has ended, previous still moves back from the last index, 2 to 1.
        player.playPrevious();
        run(600);
        assertEquals(1, player.getCurrentIndex());
    }

    @Test
    public void singleRepeatModeReplaysTheTrackAndStopsAtTheEnds() {
        MusicService.MusicBinder player = player(2);
        List<String> ended = listenForEnd();
        // One toggle from mode 1 gives mode 0, single repeat.
        player.toggleMode();
        assertEquals(0, player.getPlayMode());
        // Starts on the last of two tracks so that staying on index 1 after a full track proves a
        // replay, since a move forward is not possible anyway.
        player.playWithCheck(1, 0, false);
        run(600);
        run(LENGTH + 600);
        assertEquals(1, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        assertTrue(ended.isEmpty());

        // Next on the last index keeps 1 rather than wrapping to 0; the two previous calls then go
        // 1 to 0 and stay at 0.
        player.playNext();
        run(600);
        assertEquals(1, player.getCurrentIndex());
        player.playPrevious();
        run(600);
        assertEquals(0, player.getCurrentIndex());
        player.playPrevious();
        run(600);
        assertEquals(0, player.getCurrentIndex());
        // A second toggle returns to mode 1, so the mode alternates between the two values.
        player.toggleMode();
        assertEquals(1, player.getPlayMode());
    }

    /** The app's player service with a list of tracks of LENGTH milliseconds each, the user having accepted mobile data. */
    private static MusicService.MusicBinder player(int count) {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // The binder returned by onBind belongs to this service instance, so every later call
        // works on the same player state.
        MusicService.MusicBinder player = (MusicService.MusicBinder) service.onBind(new Intent(app, MusicService.class));
        List<TrackBean> tracks = new ArrayList<TrackBean>();
        for (int i = 0; i < count; i++) {
            TrackBean track = new TrackBean();
            track.id = 500 + i;
            track.title = "Story " + i;
            track.play_url_64 = "http://127.0.0.1:1/story/" + i + ".mp3";
            // Registers a LENGTH-millisecond duration and zero preparation delay for this URL with
            // the shadow media player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.play_url_64), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
            tracks.add(track);
        }
        AlbumBean album = new AlbumBean();
        album.id = 50;
        album.title = "Stories";
        player.setWifiConnected(true);
        player.setPlayList(tracks, album);
        return player;
    }

    private static List<String> listenForEnd() {
        List<String> ended = new ArrayList<String>();
        // The receiver stays registered with the application's LocalBroadcastManager; it stores
        // each action, so ended.size() counts the end broadcasts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ended.add(intent.getAction());
            }
        }, new IntentFilter("cn.bradalin.tmred.music.STOP_LAST_MUSIC"));
        return ended;
    }

    private static void run(long millis) {
        // idleFor advances the main looper's clock and runs every message due within that time,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
