/*
 * Lays out a FeedImageLayout at 560 by 800 pixels around a bitmap and checks the size and content
 * of getCroppedBitmap against frame math worked out here. laidOut does the measure and layout a
 * parent would, so the frame and the picture's scale exist before any crop or touch. margin
 * converts 20 dp to pixels using the test's display metrics.
 */
package cn.bradalin.tmred.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.bradalin.tmred.cropimage.FeedImageLayout;
import cn.bradalin.tmred.testing.StandInApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The crop frame's geometry: a centred 9:5 frame inside the side margins, covered by the picture at
 * its least scale; the clip is the picture under the frame, brought back to the source's size by
 * the decode's sample size; a drag never uncovers the frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CropGeometryTest {

    @Test
    public void theClipIsThePictureUnderTheFrame() {
        FeedImageLayout wide = laidOut(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // The frame spans the width less a 20 dp margin on each side, and its height is 5/9 of
        // that, rounded down by integer division.
        int frameWidth = 560 - 2 * margin(wide);
        int frameHeight = frameWidth * 5 / 9;
        // This is the least scale that still covers both sides of the frame. For 800x600 the width
        // ratio is the larger one, because the frame is wider than 4:3, so the clip spans all 800
        // source pixels.
        float scale = Math.max(frameWidth / 800f, frameHeight / 600f);
        Bitmap clip = wide.getCroppedBitmap(1);
        assertEquals(800, clip.getWidth());
        // The clip height is the frame height divided by the scale, rounded. With 1 dp = 1 px the
        // frame is 520 wide and 288 high, the scale is 0.65, and the clip is 443 high.
        assertEquals(Math.round(frameHeight / scale), clip.getHeight());
        Bitmap sampled = wide.getCroppedBitmap(2);
        // Sample size 2 doubles both sides, bringing a picture decoded at half size back to the
        // source's size.
        assertEquals(1600, sampled.getWidth());
        assertEquals(2 * clip.getHeight(), sampled.getHeight());

        FeedImageLayout tall = laidOut(Bitmap.createBitmap(300, 800, Bitmap.Config.ARGB_8888));
        Bitmap tallClip = tall.getCroppedBitmap(1);
        assertEquals(300, tallClip.getWidth());
        // A tall 300x800 picture is also scaled by width, 520/300 in the example above, which
        // gives round(288 / 1.733) = 166 rows.
        assertEquals(Math.round(frameHeight / (frameWidth / 300f)), tallClip.getHeight());
    }

    @Test
    public void aDragStopsWhereThePictureMeetsTheFrame() {
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 800; x++) {
            // Only row 0 is red. The picture starts centred under the frame, so the first clip
            // begins below that row and its corner is blue.
            picture.setPixel(x, 0, Color.RED);
        }
        FeedImageLayout layout = laidOut(picture);
        assertEquals(Color.BLUE, layout.getCroppedBitmap(1).getPixel(0, 0));
        View image = layout.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A drag at x 280 from y 100 down to y 700 would move the picture 600 pixels, far more
        // than the space above the frame, so it has to stop where the picture's top edge meets the
        // frame.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 280, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 280, 700, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 280, 700, 0));
        Bitmap clip = layout.getCroppedBitmap(1);
        // The clip's top-left pixel is now from the red row 0, and the width stays 800, so the
        // drag moved the picture without scaling it.
        assertEquals(Color.RED, clip.getPixel(0, 0));
        assertEquals(800, clip.getWidth());
    }

    private static FeedImageLayout laidOut(Bitmap picture) {
        // A set-up activity supplies a context with resources and display metrics.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedImageLayout layout = new FeedImageLayout(activity);
        layout.setBitmap(picture);
        layout.measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 560, 800);
        return layout;
    }

    private static int margin(View view) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, view.getResources().getDisplayMetrics());
    }
}
