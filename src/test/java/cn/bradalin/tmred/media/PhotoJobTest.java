/*
 * Runs the photo flows on a Robolectric phone. Blank JPEG or GIF files are written under
 * DCIM/Camera and registered through PhoneMedia, then the chooser is driven through folders, the
 * grid, the large viewer and cropping. Gestures are built as raw MotionEvents by tap and
 * twoFingers and sent to the zoomable view, whose isNotZoomed state is checked. The viewer's
 * result reaches the chooser through receiveResult with the peeked request. The crop screens are
 * launched directly with a file Uri and checked for a non-empty output file.
 */
package cn.bradalin.tmred.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.CropImageActivity;
import cn.bradalin.tmred.activity.GalleryViewActivity;
import cn.bradalin.tmred.activity.PhotoChooseActivity;
import cn.bradalin.tmred.cropimage.CropHeaderActivity;
import cn.bradalin.tmred.imagezoom.ImageViewTouch;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Photos: pictures chosen from a folder of the phone, one viewed large and zoomed by a double tap,
 * then cropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PhotoJobTest {

    /**
     * Two pictures in one camera folder give two rows in the folder list, and the second row's
     * grid holds both pictures.
     */
    @Test
    public void chooseFromAFolderViewLargeZoomAndCrop() throws Exception {
        TestFamily.signIn();
        PhoneMedia.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File first = picture(camera, "first.jpg", 800, 600);
        File second = picture(camera, "second.jpg", 600, 800);
        PhoneMedia.addPicture(first, 800, 600);
        PhoneMedia.addPicture(second, 600, 800);

        PhotoChooseActivity choose = AppRunner.launch(PhotoChooseActivity.class, new Intent().putExtra("JumpType", 2));
        // The folder list is polled for up to 10 s because it is not there right after launch.
        assertTrue(AppRunner.runUntil(() -> choose.findViewById(R.id.list) != null, 10000));
        ListView folders = choose.findViewById(R.id.list);
        assertEquals(2, folders.getAdapter().getCount());
        // Row 1 is clicked with position and id both 1, and settling lets that row's grid appear.
        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
        AppRunner.settle();

        GridView grid = choose.findViewById(R.id.photo_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Ticking the selector of grid item 1 puts one picture in the selection, which the title's
        // right text then counts.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.isselected).performClick();
        TextView count = choose.findViewById(R.id.activity_base_title_right_tv);
        assertEquals(choose.getString(R.string.select_nums, 1), count.getText().toString());

        // Tapping the image of item 0 opens the viewer instead of ticking it, and the request is
        // peeked for the hand-off below.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        Intent viewerRequest = shadowOf(choose).peekNextStartedActivity();
        GalleryViewActivity viewer = (GalleryViewActivity) AppRunner.next();
        ImageViewTouch large = viewer.findViewById(R.id.iv_large);
        // The large view is unzoomed once its drawable loads. Two calls to tap make a double tap,
        // after which it must be zoomed.
        assertTrue(AppRunner.runUntil(() -> large.getDrawable() != null, 10000));
        assertTrue(large.isNotZoomed());
        tap(large);
        tap(large);
        assertFalse(large.isNotZoomed());
        // The title's right text confirms in the viewer. Its result code and intent are then
        // delivered to the chooser, which finishes.
        viewer.findViewById(R.id.activity_base_title_right_tv).performClick();

        ShadowActivity shadowViewer = shadowOf(viewer);
        shadowOf(choose).receiveResult(viewerRequest, shadowViewer.getResultCode(), shadowViewer.getResultIntent());
        AppRunner.settle();
        assertTrue(choose.isFinishing());
        // The chooser's result holds exactly one path, that of first.jpg.
        ArrayList<String> chosen = shadowOf(choose).getResultIntent().getStringArrayListExtra("ImageList");
        assertEquals(1, chosen.size());
        assertEquals(first.getPath(), chosen.get(0));

        // The chosen path is turned back into a file Uri and passed as image_uri. Confirming must
        // give RESULT_OK and a data Uri pointing to a non-empty file.
        CropHeaderActivity crop = AppRunner.launch(CropHeaderActivity.class,
                new Intent().putExtra("image_uri", Uri.fromFile(new File(chosen.get(0)))));
        crop.findViewById(R.id.crop_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri cropped = shadowOf(crop).getResultIntent().getParcelableExtra("data");
        assertNotNull(cropped);
        assertTrue(new File(cropped.getPath()).length() > 0);
    }

    /**
     * A pinch made within 20 ms of its down time must still zoom the large view.
     */
    @Test
    public void aQuickPinchOnTheLargePictureStillZooms() throws Exception {
        TestFamily.signIn();
        PhoneMedia.install();
        File picture = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "one.jpg", 800, 600);
        PhoneMedia.addPicture(picture, 800, 600);
        PhotoChooseActivity choose = AppRunner.launch(PhotoChooseActivity.class, new Intent().putExtra("JumpType", 2));
        // PhoneMedia.openAlbum brings the chooser to the grid used here.
        GridView grid = PhoneMedia.openAlbum(choose);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        ImageViewTouch large = AppRunner.next().findViewById(R.id.iv_large);
        assertTrue(AppRunner.runUntil(() -> large.getDrawable() != null, 10000));

        // Fingers 100 px apart spread at once to 200 px, then on to 220 px.
        long now = SystemClock.uptimeMillis();
        float x = large.getWidth() / 2f;
        float y = large.getHeight() / 2f;
        // The first finger goes down at x - 50, which matches pointer 0 of the twoFingers events
        // with half 50.
        large.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 50, y, 0));
        // The pointer-down action carries index 1 in its index bits, marking the second finger as
        // the one that went down.
        large.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 50));
        // Half-spans of 100 and then 110 put the fingers 200 and 220 px apart.
        large.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_MOVE, x, y, 100));
        large.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_MOVE, x, y, 110));
        assertFalse(large.isNotZoomed());
    }

    /** A long press on a gif from the phone (never in the download cache) offers to save it. */
    @Test
    public void aLongPressOnAGifOffersToSaveIt() throws Exception {
        TestFamily.signIn();
        PhoneMedia.install();
        File gif = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/wave.gif");
        gif.getParentFile().mkdirs();
        // A new 80 x 60 image is written as a GIF and registered like any other picture.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "gif", gif);
        PhoneMedia.addPicture(gif, 80, 60);
        PhotoChooseActivity choose = AppRunner.launch(PhotoChooseActivity.class, new Intent().putExtra("JumpType", 2));
        GridView grid = PhoneMedia.openAlbum(choose);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        // The long press goes to the GIF view rather than the large image view, and it must show a
        // dialog.
        AppRunner.next().findViewById(R.id.iv_image_gif).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Confirming a crop hands the cropped picture back and closes the screen. */
    @Test
    public void aConfirmedCropIsHandedBack() throws Exception {
        // This crop screen takes the file Uri under the "uri" key, and the test does no PhoneMedia
        // setup.
        TestFamily.signIn();
        File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "crop.jpg", 800, 600);
        CropImageActivity crop = AppRunner.launch(CropImageActivity.class, new Intent().putExtra("uri", Uri.fromFile(photo)));
        crop.findViewById(R.id.crop_sure).performClick();
        // Confirming must both finish the screen and set RESULT_OK with a data Uri to a non-empty
        // file.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri cropped = shadowOf(crop).getResultIntent().getParcelableExtra("data");
        assertTrue(new File(cropped.getPath()).length() > 0);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 placed at x - half and x + half on one row, so
     * the fingers are 2 * half apart; half 50 gives 100 px.
     */
    private static MotionEvent twoFingers(long now, int action, float x, float y, float half) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = i == 0 ? x - half : x + half;
            at[i].y = y;
        }
        // Every such event shares down time now and is stamped now + 20, with zero meta state,
        // buttons, device, edges, source and flags.
        return MotionEvent.obtain(now, now + 20, action, 2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /**
     * A single tap at the view's centre: a down, then an up 50 ms later with the same down time.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Writes an all-black RGB JPEG of the given size, creating the folder first; a new
     * TYPE_INT_RGB image starts with every pixel zero.
     */
    static File picture(File dir, String name, int width, int height) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
