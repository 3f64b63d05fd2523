package cn.bradalin.tmred.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.VideoView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.PublishActivity;
import cn.bradalin.tmred.activity.VideoActivity;
import cn.bradalin.tmred.activity.VideoChooseActivity;
import cn.bradalin.tmred.cut.VideoCutActivity;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;


/**
 * Video: a 10 s video chosen from the phone, its second half cut out by the app's cut screen over
 * the ffmpeg stand-in, played from the publish screen and published: back home, the timeline's
 * upload queue sends it to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class VideoJobTest {

    @Test
    public void chooseCutPlayAndPublish() throws Exception {
        TestFamily.signIn();
        PhoneMedia.install();
        File video = video(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4"), 10);
        PhoneMedia.addVideo(video, 640, 480, 10000);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));

        VideoChooseActivity choose = AppRunner.launch(VideoChooseActivity.class, new Intent());
        ListView folders = (ListView) choose.findViewById(R.id.list);
        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
        AppRunner.settle();
        GridView grid = (GridView) choose.findViewById(R.id.photo_grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();

        VideoCutActivity cut = (VideoCutActivity) AppRunner.next();
        VideoView player = (VideoView) cut.findViewById(R.id.vv);
        shadowOf(player).setDuration(10000);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        cut.onWindowFocusChanged(true);
        AppRunner.settle();
        View range = cut.findViewById(R.id.seekbar);
        drag(range, 1, range.getWidth() / 2f);
        cut.findViewById(R.id.tv_ok).performClick();

        assertTrue(AppRunner.runUntil(cut::isFinishing, 15000));
        Intent publishRequest = shadowOf(cut).getNextStartedActivity();
        ArrayList<String> cutPaths = publishRequest.getStringArrayListExtra("uri");
        Movie cutMovie = MovieCreator.build(cutPaths.get(0));
        Track track = cutMovie.getTracks().get(0);
        assertEquals(5000, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());

        PublishActivity publish = AppRunner.launch(PublishActivity.class, publishRequest);
        publish.findViewById(R.id.iv_video_play).performClick();
        VideoActivity play = (VideoActivity) AppRunner.next();
        VideoView screen = (VideoView) play.findViewById(R.id.vv);
        assertTrue(AppRunner.runUntil(() -> shadowOf(screen).getOnPreparedListener() != null
                && shadowOf(screen).getVideoURIString() != null, 10000));
        shadowOf(screen).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(screen).getCurrentVideoState());

        publish.findViewById(R.id.right_next).performClick();
        HomeActivity home = (HomeActivity) AppRunner.next();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("social");
        long size = new File(cutPaths.get(0)).length();
        assertTrue(String.valueOf(TestServer.current().requests()), AppRunner.runUntil(() -> TestServer.current().store
                .<byte[]>table("videos").values().stream().anyMatch(joined -> joined.length == size), 20000));
    }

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
