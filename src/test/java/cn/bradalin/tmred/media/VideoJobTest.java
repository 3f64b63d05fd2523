/*
 * Runs the video path from the home screen to a published post. video writes a real MP4 with
 * mp4parser, and PhoneMedia lists it. phoneDecodes gives Robolectric's metadata retriever the
 * duration, size and a frame for a path. The choose, cut, publish and play screens are driven by
 * clicks and a built drag, and each screen is taken with AppRunner.next in the order the app
 * starts them. The server's stored post, video bytes and cover picture are then inspected. The
 * second test publishes a video for which no frame is registered.
 */
package cn.bradalin.tmred.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.PublishActivity;
import cn.bradalin.tmred.activity.VideoActivity;
import cn.bradalin.tmred.activity.VideoChooseActivity;
import cn.bradalin.tmred.cut.VideoCutActivity;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.social.TimelineJobTest;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import stubserver.MediaHandlers;
import stubserver.SocialHandlers;
import stubserver.StubServer;


/**
 * Video: from the timeline's add button, a 10 s video chosen from the phone, its second half cut
 * out by the app's cut screen over the ffmpeg stand-in, played from the publish screen and
 * published: back home, the timeline's upload queue sends the video and its cover (the frame the
 * publish screen showed) to the stand-in and adds the post, which the timeline shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class VideoJobTest {

    @Test
    public void chooseCutPlayAndPublish() throws Exception {
        TestFamily.signIn();
        StubServer server = TestServer.current();
        PhoneMedia.install();
        // Ten one-second samples. The store row and decoder entries must agree on 10000 ms and 320
        // × 240, since the file itself holds no picture track.
        File video = video(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4"), 10);
        PhoneMedia.addVideo(video, 320, 240, 10000);
        // The decoder entries are keyed by the path string, so they use the same path the store
        // row holds.
        phoneDecodes(video.getPath(), 10000);

        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("social");
        AppRunner.settle();
        // The social tab's upload icon opens a menu dialog. choose_layout is clicked once there
        // and once in the dialog that follows.
        home.getSupportFragmentManager().findFragmentByTag("social").getView().findViewById(R.id.iv_upload).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.choose_layout).performClick();
        // the second menu: picture album or video album
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.choose_layout).performClick();
        VideoChooseActivity choose = (VideoChooseActivity) AppRunner.next();
        ListView folders = choose.findViewById(R.id.list);
        // Position 1 skips the "all" folder, as in PhoneMedia.openAlbum.
        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
        AppRunner.settle();
        GridView grid = choose.findViewById(R.id.photo_grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();

        VideoCutActivity cut = (VideoCutActivity) AppRunner.next();
        VideoView player = cut.findViewById(R.id.vv);
        // The test supplies the player's duration and fires its prepared callback itself, then
        // gives the window focus and settles.
        shadowOf(player).setDuration(10000);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        cut.onWindowFocusChanged(true);
        AppRunner.settle();
        View range = cut.findViewById(R.id.seekbar);
        // Drags from x 1 to the middle of the range bar. The test expects this to leave 5 s of the
        // 10, which is checked from the output MP4 below.
        drag(range, 1, range.getWidth() / 2f);
        cut.findViewById(R.id.tv_ok).performClick();

        // Cutting may take a while, so the test polls up to 15 s for the cut screen to finish.
        assertTrue(AppRunner.runUntil(cut::isFinishing, 15000));
        // Peeked, not taken, so next() below still yields the PublishActivity.
        Intent publishRequest = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ArrayList<String> cutPaths = publishRequest.getStringArrayListExtra("uri");
        Movie cutMovie = MovieCreator.build(cutPaths.get(0));
        Track track = cutMovie.getTracks().get(0);
        // Converts the track duration from timescale units to milliseconds: 5000 units at a
        // timescale of 1000 gives 5000 × 1000 / 1000 = 5000.
        assertEquals(5000, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
        // The cut file has a new path, so decoder entries are added for it too, with the 5 s
        // length.
        phoneDecodes(cutPaths.get(0), 5000);

        PublishActivity publish = (PublishActivity) AppRunner.next();
        publish.findViewById(R.id.iv_video_play).performClick();
        VideoActivity play = (VideoActivity) AppRunner.next();
        VideoView screen = play.findViewById(R.id.vv);
        // Waits until the play screen has set both its prepared listener and its video address.
        // Then it prepares the player, whose state must be START.
        assertTrue(AppRunner.runUntil(() -> shadowOf(screen).getOnPreparedListener() != null
                && shadowOf(screen).getVideoURIString() != null, 10000));
        shadowOf(screen).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(screen).getCurrentVideoState());

        ((EditText) publish.findViewById(R.id.publish_et)).setText("Sports day");
        // right_next publishes and brings the app back to the home screen, taken next.
        publish.findViewById(R.id.right_next).performClick();
        home = (HomeActivity) AppRunner.next();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("social");
        // Polls up to 30 s for the server to hold a post with this text. On failure, the message
        // lists the server's requests.
        assertTrue(String.valueOf(server.requests()), AppRunner.runUntil(() -> post(server, "Sports day") != null, 30000));
        JsonObject post = post(server, "Sports day");
        // The post's type must be 3, the same value the second test passes as Feed_Type.
        assertEquals(3, post.get("feed_type").getAsInt());
        // content is a JSON string holding an array. Its first element carries the video address,
        // the cover, and the width and height.
        JsonObject shown = JsonParser.parseString(post.get("content").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        String videoUrl = shown.get("video_url").getAsString();
        // The id is the address's last segment without .mp4, so an address ending in /abc.mp4
        // gives abc.
        String videoId = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length() - ".mp4".length());
        // The stored video must be exactly as long as the cut file, which shows the cut, not the
        // original, was sent.
        assertEquals(new File(cutPaths.get(0)).length(), MediaHandlers.publishedVideo(server, videoId).length);
        // the cover: the video's frame, uploaded and named in the post with its size
        String cover = URLDecoder.decode(shown.getAsJsonObject("photos").get("large").getAsString(), "UTF-8");
        byte[] picture = server.store.<byte[]>table("photos").get(Uri.parse(cover).getQueryParameter("id"));
        Bitmap frame = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        // 320 × 240 is the size of the frame phoneDecodes registered, so the cover came from the
        // decoder.
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());
        assertEquals(320, shown.get("width").getAsInt());
        assertEquals(240, shown.get("height").getAsInt());

        AppRunner.settle();
        // The timeline must show the post with its play icon visible.
        TextView text = TimelineJobTest.reveal(home.getSupportFragmentManager().findFragmentByTag("social").getView()
                .findViewById(R.id.lv_list), "Sports day");
        assertEquals(View.VISIBLE, ((View) text.getParent()).findViewById(R.id.iv_video_play).getVisibility());
    }

    /**
     * A video whose frame the phone can't read has no cover: its chunks go up, but no post is
     * added and the post ends as failed on the phone.
     */
    @Test
    public void aVideoWithoutCoverIsNotPublished() throws Exception {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        File video = video(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/dark.mp4"), 3);
        // Only the duration is registered for this path, with no size and no frame, so the phone
        // gets no cover.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(video.getPath());
        // Launched straight at the publish screen with the path and feed type 3, skipping the
        // choose and cut screens.
        PublishActivity publish = AppRunner.launch(PublishActivity.class,
                new Intent().putStringArrayListExtra("uri", paths).putExtra("Feed_Type", 3));
        publish.findViewById(R.id.right_next).performClick();

        String parent = family.parent.get("user_id").getAsString();
        // Polls up to 30 s until the newest stored feed of the parent has send_status 0.
        assertTrue(AppRunner.runUntil(() -> FeedDatabase.getInstance().getFeeds(parent) != null
                && FeedDatabase.getInstance().getFeeds(parent).getFirst().send_status == 0, 30000));
        // The video bytes still reached the server in full, yet no feed was added.
        assertEquals(video.length(), server.store.<byte[]>table("videos").values().iterator().next().length);
        assertTrue(SocialHandlers.feeds(server).isEmpty());
    }

    /** What the phone's decoder reads from a video: its size, its length and its middle frame. */
    private static void phoneDecodes(String path, long millis) {
        // All entries are keyed by path. The frame is placed at the middle in microseconds: 10000
        // ms gives 10000 × 1000 / 2 = 5,000,000.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF33AA55);
        ShadowMediaMetadataRetriever.addFrame(path, millis * 1000 / 2, frame);
    }

    // Returns the first feed whose desc equals text, or null while none has arrived, which makes
    // it the polling condition above.
    private static JsonObject post(StubServer server, String text) {
        for (JsonObject feed : SocialHandlers.feeds(server).values()) {
            if (text.equals(feed.get("desc").getAsString())) {
                return feed;
            }
        }
        return null;
    }

    // A down, a move and an up along the view's middle line, 50 ms apart, so the view sees one
    // drag.
    static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** An MP4 of one-second samples (a timed-text track stands for the picture track). */
    static File video(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // Each line spans i to i + 1 seconds. A 10-second file therefore has ten samples and lasts
        // 10 s.
        TextTrackImpl track = new TextTrackImpl();
        for (int i = 0; i < seconds; i++) {
            track.getSubs().add(new TextTrackImpl.Line(i * 1000L, i * 1000L + 1000L, "second " + i));
        }
        Movie movie = new Movie();
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file;
    }
}
