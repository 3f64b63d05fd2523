/*
 * Tests the video cut screen on files under external storage. Metadata and a frame for the video's
 * path are registered with Robolectric's retriever shadow, the activity is launched with that
 * path, and playback readiness and window focus are driven by hand. The first test drags the range
 * bar, confirms, and parses the written MP4 with mp4parser to check the kept length and first
 * sample. The second registers a decoder failure for a file that is not a video and checks that
 * the screen stays open with OK disabled.
 */
package cn.bradalin.tmred.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.cut.VideoCutActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The cut screen's range bar on a video longer than a minute spans a 60 s window, not the whole
 * video: moving its start to the middle cuts from 30 s to 60 s of a two-minute video. A file the
 * phone can't read as a video leaves the screen open, with nothing to cut.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CutRangeRulesTest {

    /**
     * The video is 120 s long but the bar spans 60 s. Dragging the handle to half the bar width
     * puts it at 30 s, which leaves 60 - 30 = 30 s, shown as 00:30.
     */
    @Test
    public void aLongVideosBarSpansAMinute() throws Exception {
        File video = VideoJobTest.video(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/long.mp4"), 120);
        // Duration, size and the frame at time 1 are all registered for the path, because the
        // shadow retriever returns only what was added for it.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));

        VideoCutActivity cut = AppRunner.launch(VideoCutActivity.class, new Intent().putExtra("Path", video.getPath()));
        VideoView player = cut.findViewById(R.id.vv);
        // Robolectric's VideoView does not prepare media, so the duration is set and the prepared
        // listener is called directly, with a null player.
        shadowOf(player).setDuration(120000);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        // Focus is delivered before the label is read. The initial 01:00 is the one-minute window,
        // not the full two minutes.
        cut.onWindowFocusChanged(true);
        AppRunner.settle();
        assertEquals("01:00", ((TextView) cut.findViewById(R.id.tv_cut_time)).getText().toString());
        View range = cut.findViewById(R.id.seekbar);
        // Handle index 1 is dragged to the middle of the bar through VideoJobTest's drag helper.
        VideoJobTest.drag(range, 1, range.getWidth() / 2f);
        assertEquals("00:30", ((TextView) cut.findViewById(R.id.tv_cut_time)).getText().toString());
        cut.findViewById(R.id.tv_ok).performClick();

        // Polls up to 15 s for the screen to finish, then reads the output path from the first
        // "uri" entry of the activity it started.
        assertTrue(AppRunner.runUntil(cut::isFinishing, 15000));
        String output = shadowOf(cut).getNextStartedActivity().getStringArrayListExtra("uri").get(0);
        Track kept = MovieCreator.build(output).getTracks().get(0);
        // Track duration is in timescale units, so multiplying by 1000 and dividing by the
        // timescale gives milliseconds. For example, 30000 units at timescale 1000 give 30000 ms,
        // the 30 s that were kept.
        assertEquals(30000, kept.getDuration() * 1000 / kept.getTrackMetaData().getTimescale());
        ByteBuffer first = kept.getSamples().get(0).asByteBuffer();
        // The first kept sample is read past its two leading bytes as UTF-8. It must say second
        // 30, which shows the cut starts at 30 s rather than at 0.
        byte[] text = new byte[first.remaining() - 2];
        first.position(first.position() + 2);
        first.get(text);
        assertEquals("second 30", new String(text, StandardCharsets.UTF_8));
    }

    @Test
    public void anUnreadableVideoLeavesTheScreenOpen() throws Exception {
        // The file gets plain text, not video data.
        File notVideo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/broken.mp4");
        notVideo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(notVideo)) {
            out.write("not a video".getBytes(StandardCharsets.UTF_8));
        }
        // The phone's decoder refuses it, as it does a file it can't read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(notVideo.getPath()),
                new IllegalArgumentException("setDataSource failed"));

        // No prepared callback fires here; only focus and a settle run before the checks.
        VideoCutActivity cut = AppRunner.launch(VideoCutActivity.class, new Intent().putExtra("Path", notVideo.getPath()));
        cut.onWindowFocusChanged(true);
        AppRunner.settle();
        assertFalse(cut.isFinishing());
        assertFalse(cut.findViewById(R.id.tv_ok).isEnabled());
    }
}
