/*
 * Robolectric tests that drive the family timeline screens end to end against a stub server. Each
 * test signs in a family and seeds the stub's store with members and posts through SocialHandlers.
 * It then launches activities with AppRunner, clicks views, and polls the stub's data or the UI
 * with AppRunner.runUntil until the change appears. Pictures are JPEG files written to the
 * emulated DCIM/Camera folder and registered with PhoneMedia so the album lists them. The tcp
 * field is set only by the notice test and is stopped after every test through
 * FeedbackJobTest.stop, which does nothing when it is null.
 */
package cn.bradalin.tmred.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FeedCommentListActivity;
import cn.bradalin.tmred.activity.FeedItemDetailActivity;
import cn.bradalin.tmred.activity.GalleryViewActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.PhotoChooseActivity;
import cn.bradalin.tmred.activity.PublishActivity;
import cn.bradalin.tmred.bean.social.FeedCommentItemBean;
import cn.bradalin.tmred.cropimage.CropHeaderActivity;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.media.PhoneMedia;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Map;

import stubserver.SocialHandlers;
import stubserver.StubServer;

/**
 * The family timeline: a picture from the phone is published with its text, the timeline lists
 * it with another member's post, which is liked and commented on from the timeline; then on that
 * post's detail screen a comment is answered and the parent's own comment deleted, and the
 * parent's own post is deleted. Each change is checked at the stand-in. Another member's comment
 * on the parent's post arrives as a notice, and the notice list opens that post. The timeline's
 * banner takes a picture from the phone's gallery, cropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class TimelineJobTest {
    // Push service controller, left null by every test that does not connect the service; the
    // After method relies on stop ignoring null.
    private ServiceController<TCPService> tcp;

    @Test
    public void publishListLikeCommentReplyAndDelete() throws Exception {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        JsonObject mum = server.store.addParent("13900000001");
        mum.addProperty("name", "Mum");
        server.store.join(family.family, mum, "妈妈");
        // The post is stamped one minute (60000 ms) in the past so the parent's post published
        // later is newer.
        JsonObject mumsPost = SocialHandlers.post(server, mum, "At the park", System.currentTimeMillis() - 60000);
        String mumsPostId = mumsPost.get("id").getAsString();

        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View timeline = timelineOf(home);
        // find walks only views that are already shown, so Mum's post must be among the first rows
        // laid out.
        assertNotNull(find(timeline, "At the park"));

        // publish: the timeline's add button, then a picture from the phone's camera folder
        PublishActivity publish = choosePicture(timeline, "school.jpg");
        ((EditText) publish.findViewById(R.id.publish_et)).setText("First day at school");
        // The title's right button publishes the post with its picture and text.
        publish.findViewById(R.id.right_next).performClick();
        // The failure message dumps the stub's request log; the test polls for up to 20000 ms
        // until a stub feed has this desc.
        assertTrue(String.valueOf(server.requests()), AppRunner.runUntil(() -> feedWithText("First day at school") != null, 20000));
        JsonObject mine = feedWithText("First day at school");
        // content is a JSON string holding an array with one entry per picture, so one chosen
        // picture gives size 1 and its large URL names the stub's get.do endpoint.
        JsonArray photos = JsonParser.parseString(mine.get("content").getAsString()).getAsJsonArray();
        assertEquals(1, photos.size());
        assertTrue(photos.get(0).getAsJsonObject().getAsJsonObject("photos").get("large").getAsString().contains("get.do"));

        // After publishing, the next started activity is a HomeActivity, so the timeline view is
        // looked up again instead of reusing the old one.
        home = (HomeActivity) AppRunner.next();
        timeline = timelineOf(home);
        assertNotNull(find(timeline, "First day at school"));
        // reveal scrolls, because the older post may now sit below the parent's new one.
        View mumsText = reveal(timeline.findViewById(R.id.lv_list), "At the park");
        // like, then comment on Mum's post from its menu
        ((View) mumsText.getParent()).findViewById(R.id.feed_more_btn).performClick();
        // Lets the row menu's popup be shown before getLatestPopupWindow reads it.
        AppRunner.settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.feed_like).performClick();
        // The test polls the object returned by SocialHandlers.post, so the stub must record the
        // like in that same object's likes array.
        assertTrue(AppRunner.runUntil(() -> mumsPost.getAsJsonArray("likes").size() == 1, 10000));
        ((View) reveal(timeline.findViewById(R.id.lv_list), "At the park").getParent()).findViewById(R.id.feed_more_btn).performClick();
        AppRunner.settle();
        // The comment item opens the input field on the home screen, which is filled and sent
        // next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.feed_comment).performClick();
        ((EditText) home.findViewById(R.id.et_sendmessage)).setText("Lovely");
        home.findViewById(R.id.btn_send).performClick();
        // The stub records the comment as the post's only comment, at index 0.
        assertTrue(AppRunner.runUntil(() -> mumsPost.getAsJsonArray("comments").size() == 1, 10000));
        assertEquals("Lovely", comment(mumsPost, 0).get("comment").getAsString());

        // Mum answers; on the post's detail screen the parent replies to her and deletes the own comment
        SocialHandlers.comment(server, mum, mumsPost, "Thanks", null);
        // A bean with only feed_id and sender.user_id set is enough to open the post's detail
        // screen directly.
        FeedCommentItemBean notice = new FeedCommentItemBean();
        notice.feed_id = mumsPost.get("id").getAsLong();
        notice.sender.user_id = mum.get("user_id").getAsLong();
        FeedItemDetailActivity detail = AppRunner.launch(FeedItemDetailActivity.class, new Intent().putExtra("Bean", notice));
        ((View) reveal(detail.findViewById(R.id.listview), "Thanks").getParent().getParent()).performClick();
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("You're welcome");
        // Clicking Mum's comment row, two parents above its text, made it the reply target, so
        // this send is a reply to her.
        detail.findViewById(R.id.btn_send).performClick();
        // Three comments: Lovely, then Thanks, then You're welcome.
        assertTrue(AppRunner.runUntil(() -> mumsPost.getAsJsonArray("comments").size() == 3, 10000));
        // The newest comment, at index 2, must name Mum in reply_to.
        assertEquals(mum.get("user_id").getAsString(), comment(mumsPost, 2).getAsJsonObject("reply_to").get("user_id").getAsString());

        ((View) reveal(detail.findViewById(R.id.listview), "Lovely").getParent().getParent()).performClick();
        // Clicking the parent's own comment row asks whether to delete it, and confirm presses OK.
        confirm();
        // Removing Lovely leaves two comments, so Thanks moves to index 0.
        assertTrue(AppRunner.runUntil(() -> mumsPost.getAsJsonArray("comments").size() == 2, 10000));
        assertEquals("Thanks", comment(mumsPost, 0).get("comment").getAsString());

        // the parent deletes the own post from its detail screen's menu
        notice.feed_id = mine.get("id").getAsLong();
        // The same bean is reused, now pointing at the parent's own post and the parent as sender.
        notice.sender.user_id = family.parent.get("user_id").getAsLong();
        FeedItemDetailActivity own = AppRunner.launch(FeedItemDetailActivity.class, new Intent().putExtra("Bean", notice));
        own.findViewById(R.id.feed_more_btn).performClick();
        AppRunner.settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.feed_delete_text).performClick();
        confirm();
        // The delete is checked by the post's id vanishing from the stub's feeds.
        assertTrue(AppRunner.runUntil(() -> !SocialHandlers.feeds(server).containsKey(mine.get("id").getAsString()), 10000));
        // The detail screen closes itself after deleting the post it showed.
        assertTrue(own.isFinishing());
        // Only the parent's own post is removed; Mum's post stays.
        assertTrue(SocialHandlers.feeds(server).containsKey(mumsPostId));
    }

    @Test
    public void aMembersCommentArrivesAsANoticeThatOpensThePost() throws Exception {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String parentId = family.parent.get("user_id").getAsString();
        JsonObject mum = server.store.addParent("13900000001");
        mum.addProperty("name", "Mum");
        server.store.join(family.family, mum, "妈妈");
        JsonObject mine = SocialHandlers.post(server, family.parent, "Our new puppy", System.currentTimeMillis());
        // Connects the push service so the stub's notice about the comment reaches the app.
        tcp = FeedbackJobTest.connectPushService(parentId);

        // Mum's comment is made directly at the stub, as if from her phone.
        SocialHandlers.comment(server, mum, mine, "So cute!", null);
        // Polls the local feed database until it holds at least one comment notice for the parent,
        // checking for null before empty.
        assertTrue(AppRunner.runUntil(() -> FeedDatabase.getInstance().getCommentItems(parentId, 0, 10) != null
                && !FeedDatabase.getInstance().getCommentItems(parentId, 0, 10).isEmpty(), 10000));
        FeedCommentListActivity notices = AppRunner.launch(FeedCommentListActivity.class, new Intent());
        ListView list = notices.findViewById(R.id.listview);
        assertNotNull(find(list, "So cute!"));
        // Positions count header rows, so the header count is the position of the first notice.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        // Robolectric only records the started intent, so the detail screen is launched by hand
        // from it.
        Intent opened = shadowOf(notices).getNextStartedActivity();
        FeedItemDetailActivity detail = AppRunner.launch(FeedItemDetailActivity.class, opened);
        assertNotNull(find(detail.findViewById(R.id.listview), "Our new puppy"));
        assertNotNull(reveal(detail.findViewById(R.id.listview), "So cute!"));
    }

    /** Opens the home screen's social tab and gives its timeline. */
    private static View timelineOf(HomeActivity home) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("social");
        // Lets the tab switch attach the social fragment before its view is read.
        AppRunner.settle();
        // findFragmentByTag returns null if the fragment is not attached, and this line then
        // throws.
        return home.getSupportFragmentManager().findFragmentByTag("social").getView();
    }

    /** The timeline's add button, then the pictures (names) of the phone's camera folder chosen for a post. */
    private static PublishActivity choosePicture(View timeline, String... names) throws Exception {
        // PhoneMedia is installed before pictures are added so the album can list them.
        PhoneMedia.install();
        for (String name : names) {
            // The 64 by 48 size matches the bitmap that picture writes.
            PhoneMedia.addPicture(picture(name), 64, 48);
        }
        timeline.findViewById(R.id.iv_upload).performClick();
        // The upload dialog, then the camera-folder choice in the next dialog, opens the picture
        // chooser.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.choose_layout).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.camera_layout).performClick();
        PhotoChooseActivity choose = (PhotoChooseActivity) AppRunner.next();
        GridView pictures = PhoneMedia.openAlbum(choose);
        for (int i = 0; i < names.length; i++) {
            // getView builds a fresh row for each position; clicking its check mark selects it, so
            // positions 0 to names.length − 1 pick that many entries.
            pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.isselected).performClick();
        }
        // The title's right text confirms the choice and opens the publish screen.
        choose.findViewById(R.id.activity_base_title_right_tv).performClick();
        PublishActivity publish = (PublishActivity) AppRunner.next();
        return publish;
    }

    /** A picture chosen for a post is looked at full size and taken off again before publishing. */
    @Test
    public void aChosenPictureIsTakenOffBeforePublishing() throws Exception {
        TestFamily.signIn();
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View timeline = timelineOf(home);
        PublishActivity publish = choosePicture(timeline, "beach.jpg");
        GridView chosen = publish.findViewById(R.id.publish_iv_grid);
        // The grid shows one cell per chosen picture plus one more cell, so one picture gives 2.
        assertEquals(1 + 1, chosen.getAdapter().getCount());

        // Cell 0 is the chosen picture; clicking its image opens the full-size view.
        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.image).performClick();
        GalleryViewActivity gallery = (GalleryViewActivity) AppRunner.next();
        View delete = gallery.findViewById(R.id.iv_right);
        // The full-size view opened from the publish screen shows a delete button.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        assertTrue(gallery.isFinishing());
        // Robolectric does not deliver the gallery's result, so it is passed back by hand with the
        // gallery's own intent as the request.
        shadowOf(publish).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        AppRunner.settle();
        // Only the extra cell is left once the single picture is removed.
        assertEquals(1, chosen.getAdapter().getCount());
        // The publish button is hidden while no picture is chosen.
        assertEquals(View.GONE, publish.findViewById(R.id.right_next).getVisibility());
    }

    /** Of two pictures chosen, one is taken off in the full-size view, left with Back: the post keeps the other. */
    @Test
    public void aPictureTakenOffStaysOffWhenTheViewIsLeftWithBack() throws Exception {
        TestFamily.signIn();
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View timeline = timelineOf(home);
        PublishActivity publish = choosePicture(timeline, "lake.jpg", "hill.jpg");
        GridView chosen = publish.findViewById(R.id.publish_iv_grid);
        // Two pictures plus the extra cell.
        assertEquals(2 + 1, chosen.getAdapter().getCount());

        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.image).performClick();
        GalleryViewActivity gallery = (GalleryViewActivity) AppRunner.next();
        gallery.findViewById(R.id.iv_right).performClick();
        confirm();
        // Back is pressed after the delete, so the removal must still reach the publish screen
        // through the result.
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(gallery.isFinishing());
        shadowOf(publish).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        AppRunner.settle();
        // One picture remains, plus the extra cell.
        assertEquals(1 + 1, chosen.getAdapter().getCount());
    }

    /** A chosen picture is swapped for another from the album: the post keeps the new one. */
    @Test
    public void aChosenPictureIsSwappedForAnother() throws Exception {
        TestFamily.signIn();
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View timeline = timelineOf(home);
        PublishActivity publish = choosePicture(timeline, "school.jpg");
        // park is added after school was chosen, so it is the newer picture in the album.
        PhoneMedia.addPicture(picture("park.jpg"), 64, 48);
        GridView chosen = publish.findViewById(R.id.publish_iv_grid);
        // With one picture chosen, cell 1 is the extra cell; clicking it offers a choice of
        // source.
        chosen.getAdapter().getView(1, null, chosen).findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.choose_layout).performClick();
        PhotoChooseActivity choose = (PhotoChooseActivity) AppRunner.next();
        GridView pictures = PhoneMedia.openAlbum(choose);
        // The newest picture (park) comes first; school, chosen before, is taken off.
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.isselected).performClick();
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.isselected).performClick();
        choose.findViewById(R.id.activity_base_title_right_tv).performClick();
        // The chooser's result is passed back by hand, with its own intent as the request.
        shadowOf(publish).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        AppRunner.settle();
        assertEquals(1 + 1, chosen.getAdapter().getCount());
        // The image view's tag holds the shown picture's path; it is also the failure message.
        String shown = String.valueOf(chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.image).getTag());
        assertTrue(shown, shown.endsWith("park.jpg"));
    }

    /**
     * The timeline's banner: a picture from the phone's gallery, cropped, becomes the family's
     * banner, and the timeline opened again loads it from the service.
     */
    @Test
    public void theBannerIsAPictureChosenAndCropped() throws Exception {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        PhoneMedia.install();
        PhoneMedia.addPicture(picture("garden.jpg"), 64, 48);
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ImageView banner = timelineOf(home)
                .findViewById(R.id.feed_banner_image);
        // The bundled drawable is kept so the test can tell when it is replaced.
        Drawable bundled = banner.getDrawable();

        banner.performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.choose_layout).performClick();
        // the phone's gallery answers with the picture's content address
        Intent gallery = shadowOf(home).getNextStartedActivity();
        // The banner asks the system gallery with ACTION_PICK rather than the app's own chooser.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        // The picked image goes to the crop screen; crop_sure confirms it, and its result is
        // passed back by hand.
        CropHeaderActivity crop = (CropHeaderActivity) AppRunner.next();
        crop.findViewById(R.id.crop_sure).performClick();
        shadowOf(home).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The stub's banners table is keyed by family id.
        Map<String, String> banners = server.store.table("banners");
        String familyId = family.parent.get("family_id").getAsString();
        assertTrue(String.valueOf(server.requests()), AppRunner.runUntil(() -> banners.containsKey(familyId), 20000));
        // The stored value is a JSON array; its first entry holds the banner's photo URLs.
        JsonObject img = JsonParser.parseString(banners.get(familyId)).getAsJsonArray().get(0).getAsJsonObject();
        // The large URL is stored URL-encoded, so it is decoded before its id query parameter is
        // read.
        String large = URLDecoder.decode(img.getAsJsonObject("photos").get("large").getAsString(), "UTF-8");
        // That id keys the stub's photos table, which must hold the uploaded bytes.
        byte[] uploaded = server.store.<byte[]>table("photos").get(Uri.parse(large).getQueryParameter("id"));
        assertTrue(uploaded != null && uploaded.length > 0);
        // Compares by identity: the banner counts as changed once its drawable is a new
        // BitmapDrawable.
        assertTrue(AppRunner.runUntil(() -> banner.getDrawable() != bundled && banner.getDrawable() instanceof BitmapDrawable, 10000));

        // opened again, the timeline shows the banner the service keeps
        HomeActivity again = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ImageView kept = timelineOf(again)
                .findViewById(R.id.feed_banner_image);
        // Passes only once the stub has served a photo and the reopened banner shows a bitmap.
        assertTrue(AppRunner.runUntil(() -> server.requests().contains("/social/photo/get.do")
                && kept.getDrawable() instanceof BitmapDrawable, 10000));
    }

    /** A banner the service refuses is tried three times and given up; a like made afterwards is still sent. */
    @Test
    public void aBannerTheServiceRefusesIsGivenUpAndALikeStillGoes() throws Exception {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        // Every banner upload is answered with status 500.
        server.handle("/social/banner/upload.do", exchange -> exchange.fail(500, "busy"));
        JsonObject post = SocialHandlers.post(server, family.parent, "Sandcastle", System.currentTimeMillis() - 60000);
        PhoneMedia.install();
        PhoneMedia.addPicture(picture("garden.jpg"), 64, 48);
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View timeline = timelineOf(home);
        // The row is the parent of the post's text view; like needs the row to reach its menu
        // button.
        View row = (View) reveal(timeline.findViewById(R.id.lv_list), "Sandcastle").getParent();

        chooseBanner(home, timeline);
        // The like is made right after the failing banner upload starts, while it is still
        // retrying.
        like(row);
        assertTrue(String.valueOf(server.requests()), AppRunner.runUntil(() -> post.getAsJsonArray("likes").size() == 1, 10000));
        AppRunner.settle();
        // settle lets any remaining attempts finish; exactly three uploads must be logged, and no
        // more after that.
        assertEquals(3, Collections.frequency(server.requests(), "/social/banner/upload.do"));
    }

    /**
     * The timeline is opened again while the banner is being saved, and the service then refuses
     * the save: a like made on the timeline opened again is still sent.
     */
    @Test
    public void aBannerSaveRefusedAfterTheTimelineOpensAgainLeavesALikeToGo() throws Exception {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        // The save waits 2000 ms before failing, so the refusal arrives after the timeline has
        // been opened again.
        server.handleUser("/social/banner/edit.do", (exchange, user) -> {
            Thread.sleep(2000);
            exchange.fail(500, "busy");
        });
        JsonObject post = SocialHandlers.post(server, family.parent, "Sandcastle", System.currentTimeMillis() - 60000);
        PhoneMedia.install();
        PhoneMedia.addPicture(picture("garden.jpg"), 64, 48);
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        chooseBanner(home, timelineOf(home));
        // Waits until the save request has reached the stub, so the reopening below happens while
        // the save is pending.
        assertTrue(AppRunner.runUntil(() -> server.requests().contains("/social/banner/edit.do"), 10000));

        // The TabType extra asks the new home screen for the social tab.
        HomeActivity again = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("TabType", "social"));
        like((View) reveal(timelineOf(again).findViewById(R.id.lv_list), "Sandcastle").getParent());
        assertTrue(String.valueOf(server.requests()), AppRunner.runUntil(() -> post.getAsJsonArray("likes").size() == 1, 10000));
    }

    /** A post's row: its menu's like. */
    private static void like(View row) {
        row.findViewById(R.id.feed_more_btn).performClick();
        // Idles the main looper so the popup menu is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.feed_like).performClick();
    }

    /** The banner's button, then the phone's gallery answers with its first picture, which is cropped. */
    private static void chooseBanner(HomeActivity home, View timeline) {
        // Clicking the banner opens the choice dialog; choose_layout sends the request to the
        // gallery.
        timeline.findViewById(R.id.feed_banner_image).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.choose_layout).performClick();
        // Answers the gallery request with image 1, which is the picture the tests added first.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        CropHeaderActivity crop = (CropHeaderActivity) AppRunner.next();
        crop.findViewById(R.id.crop_sure).performClick();
        // The crop result is passed back by hand, since Robolectric does not deliver it.
        shadowOf(home).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @After
    public void stopPushService() {
        FeedbackJobTest.stop(tcp);
    }

    /** A picture the phone took, in its camera folder. */
    static File picture(String name) throws IOException {
        // The folder sits under the emulated external storage's DCIM directory; mkdirs is harmless
        // when the folder already exists.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The bitmap is filled with one opaque colour so the JPEG has real content.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream even if compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    // Linear search of the stub's feeds by desc; returns null when none match, so callers can poll
    // with runUntil.
    private static JsonObject feedWithText(String text) {
        for (JsonObject feed : SocialHandlers.feeds(TestServer.current()).values()) {
            if (text.equals(feed.get("desc").getAsString())) {
                return feed;
            }
        }
        return null;
    }

    // Throws when the index is past the end of the comments array, which fails the test.
    private static JsonObject comment(JsonObject feed, int index) {
        return feed.getAsJsonArray("comments").get(index).getAsJsonObject();
    }

    /** Presses the positive button of the confirmation the app shows. */
    private static void confirm() {
        // Presses the dialog's OK, then settles so the confirmed action runs.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
    }

    /** Scrolls the list until a row shows text; returns that text's view, or null. */
    public static TextView reveal(View list, String text) {
        // Only a ListView works here; any other view fails the cast.
        ListView rows = (ListView) list;
        for (int position = 0; position < rows.getCount(); position++) {
            // Each selection scrolls the list to one position, and settle lays out the rows before
            // find searches the children now shown.
            rows.setSelection(position);
            AppRunner.settle();
            TextView found = find(rows, text);
            if (found != null) {
                return found;
            }
        }
        // Null when no position shows the text.
        return null;
    }

    /** The shown TextView under view whose text holds text, or null. */
    public static TextView find(View view, String text) {
        // Views not visible, together with all their children, are skipped, so text in hidden rows
        // is never found.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches a substring, so the first shown TextView that holds the text is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Searches depth-first in child order and stops at the first match.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
