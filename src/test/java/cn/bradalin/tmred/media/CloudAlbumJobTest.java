/*
 * Drives the cloud album screens end to end against a stub server. Backups for the signed-in
 * family's watch are seeded on the server, the album is launched for that watch, and the test taps
 * through the grid, the large viewer with its dialogs, and the upload-mode screen. Child results
 * are handed back with receiveResult, using the request intent peeked before each child is taken,
 * so the order of steps matters. The second test makes the phone report no free storage, then
 * counts toasts to show that one save gives exactly one message.
 */
package cn.bradalin.tmred.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.CloudAlbumActivity;
import cn.bradalin.tmred.activity.CloudAlbumUploadModeActivity;
import cn.bradalin.tmred.activity.GalleryViewActivity;
import cn.bradalin.tmred.fragment.CloudAlbumGridFragment;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.MediaHandlers;
import stubserver.StubServer;

/**
 * Cloud album: the watch's backed-up photos are listed, one is viewed large and deleted from
 * there, and the upload mode is set to Wi-Fi only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CloudAlbumJobTest {

    /**
     * Two backups of 512 KB and 1 MB are seeded, so the storage line starts at 0.5 + 1.0 = 1.50M.
     * Deleting the newest, the 1 MB one, must leave 0.50M, while the second figure stays 1024.00M
     * throughout.
     */
    @Test
    public void listViewDeleteAndSetTheUploadMode() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        MediaHandlers.watchBacksUp(server, watchId, new byte[512 * 1024], false, 0);
        // Only the second backup's record is kept, to check later that it is the one removed on
        // the server.
        JsonObject newest = MediaHandlers.watchBacksUp(server, watchId, new byte[1024 * 1024], false, 0);

        // baby_id carries the watch's user_id, and the count of two below shows the album lists
        // that watch's backups.
        CloudAlbumActivity album = AppRunner.launch(CloudAlbumActivity.class, new Intent().putExtra("baby_id", watchId));
        GridView grid = album.findViewById(R.id.gridView_cloudAlbum);
        // The adapter is taken from the fragment tagged "grid", so rows can be built with getView
        // and clicked without laying out the GridView.
        BaseAdapter photos = ((CloudAlbumGridFragment) album.getSupportFragmentManager().findFragmentByTag("grid")).adapter;
        assertEquals(2, photos.getCount());
        TextView storage = album.findViewById(R.id.cloudAlbum_storage_tv);
        assertEquals(album.getString(R.string.cloudAlbum_storage, "1.50M", "1024.00M"), storage.getText().toString());

        // Row 0 is the photo deleted below, and the check after the delete shows it was the newest
        // backup.
        photos.getView(0, null, grid).findViewById(R.id.image).performClick();
        // The request is peeked, not consumed, so it can be given back to receiveResult once the
        // viewer is done.
        Intent viewerRequest = shadowOf(album).peekNextStartedActivity();
        GalleryViewActivity viewer = (GalleryViewActivity) AppRunner.next();
        viewer.findViewById(R.id.iv_large).performLongClick();
        // The long press opens an options dialog. The view with id 103 in it leads to a
        // confirmation dialog, whose OK sends the delete.
        ShadowDialog.getLatestDialog().findViewById(103).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().findViewById(R.id.btn_ok).performClick();
        // Polls up to 10 s for the server album to drop to one item, then checks that the removed
        // item is the newest record.
        assertTrue(AppRunner.runUntil(() -> MediaHandlers.album(server, watchId).size() == 1, 10000));
        assertTrue(MediaHandlers.album(server, watchId).stream().noneMatch(item -> item.equals(newest)));
        // The viewer has the stand-in's answer (it says so) before the parent goes back.
        assertTrue(AppRunner.runUntil(() -> "删除照片成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Back on the viewer sets its result, but Robolectric does not route it to the album. So
        // it is delivered with the peeked request, and the looper is settled before the count and
        // storage line are read.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(album).receiveResult(viewerRequest, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        AppRunner.settle();
        assertEquals(1, photos.getCount());
        assertEquals(album.getString(R.string.cloudAlbum_storage, "0.50M", "1024.00M"), storage.getText().toString());

        // Tapping the mode row starts the upload-mode screen, and its request is peeked for the
        // same hand-off as the viewer's.
        album.findViewById(R.id.cloudAlbum_mode_ll).performClick();
        Intent modeRequest = shadowOf(album).peekNextStartedActivity();
        CloudAlbumUploadModeActivity mode = (CloudAlbumUploadModeActivity) AppRunner.next();
        mode.findViewById(R.id.ll_onlyWiFi).performClick();
        // Choosing Wi-Fi only is sent to the server, which must record upload mode 1 within 10 s.
        assertTrue(AppRunner.runUntil(() -> MediaHandlers.uploadMode(server, watchId) == 1, 10000));
        mode.findViewById(R.id.activity_base_title_left_iv).performClick();
        // The title's left icon closes the mode screen with RESULT_OK. Once that result reaches
        // the album, the mode label must read the Wi-Fi string.
        assertEquals(Activity.RESULT_OK, shadowOf(mode).getResultCode());
        shadowOf(album).receiveResult(modeRequest, Activity.RESULT_OK, shadowOf(mode).getResultIntent());
        assertEquals(album.getString(R.string.cloudAlbum_mode_wifi),
                ((TextView) album.findViewById(R.id.cloudAlbum_mode_tv)).getText().toString());
    }

    /** Saving a video on a phone with no room left: one save, so the parent is told once. */
    @Test
    public void savingAVideoSavesNoPictureBesideIt() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        MediaHandlers.watchBacksUp(TestServer.current(), watchId, new byte[1024], true, 5);
        // External storage is registered as 1000 blocks with none free or available, so any space
        // check made on saving sees a full phone.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);

        CloudAlbumActivity album = AppRunner.launch(CloudAlbumActivity.class, new Intent().putExtra("baby_id", watchId));
        GridView grid = album.findViewById(R.id.gridView_cloudAlbum);
        ((CloudAlbumGridFragment) album.getSupportFragmentManager().findFragmentByTag("grid")).adapter
                .getView(0, null, grid).findViewById(R.id.image).performClick();
        // Opens the viewer on the only backup and long-presses the large view to bring up the
        // options dialog.
        AppRunner.next().findViewById(R.id.iv_large).performLongClick();
        // The toast count is taken just before the option with id 101 is clicked, so exactly one
        // new toast must follow that click.
        int toasts = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(101).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
