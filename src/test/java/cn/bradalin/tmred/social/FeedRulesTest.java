/*
 * Tests the timeline in HomeActivity's "social" tab against the test server's feed handlers and
 * the local FeedDatabase. Posts are seeded on the server with SocialHandlers.post. Changes not yet
 * sent are written straight into FeedDatabase while FeedTaskScheduler is paused, the timeline is
 * opened to show how they are applied to the loaded page, and resume then lets the queue send
 * them. Sending happens in the background, so tests poll the server's JSON objects with
 * AppRunner.runUntil. HomeActivity's map engine runs with shadows for its view, camera and
 * controller natives.
 */
package cn.bradalin.tmred.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.PublishActivity;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.fragment.SocialFragment;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.FeedTaskScheduler;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.SocialHandlers;
import stubserver.StubServer;

/**
 * The timeline's rules: a post needs a picture; pages come newest first and loading more asks for the ones older than the
 * last shown until an empty page ends the list; changes made on the phone and not yet sent (a
 * like, a deleted comment, a deleted post) are applied to the loaded page, then sent once the
 * queue runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class FeedRulesTest {

    @After
    public void queueRuns() {
        // The scheduler is a single shared instance, so a test that paused it and then failed
        // would otherwise leave the queue stopped for the next test.
        FeedTaskScheduler.getInstance().resume();
    }

    @Test
    public void loadingMorePagesOlderPostsUntilAnEmptyPageEndsTheTimeline() {
        TestFamily family = TestFamily.signIn();
        long now = System.currentTimeMillis();
        // Twelve posts one minute apart: Post 1 is the newest (now minus 1 minute) and Post 12 the
        // oldest (now minus 12 minutes).
        for (int i = 1; i <= 12; i++) {
            SocialHandlers.post(TestServer.current(), family.parent, "Post " + i, now - i * 60000L);
        }
        HomeActivity home = openTimeline();
        SocialFragment timeline = (SocialFragment) home.getSupportFragmentManager().findFragmentByTag("social");
        View list = timeline.getView().findViewById(R.id.lv_list);
        // the first page holds the ten newest; the list's load-more asks for the older ones
        assertEquals(1, pagesAsked());
        // The second page holds the remaining two posts (12 minus 10), so the end mark stays
        // hidden.
        timeline.onLoadMore();
        AppRunner.settle();
        assertEquals(View.GONE, endOf(list).getVisibility());
        // The third request returns an empty page, which ends the list.
        timeline.onLoadMore();
        AppRunner.settle();
        // that page is empty: the end mark shows and scrolling asks for no more
        assertEquals(3, pagesAsked());
        assertEquals(View.VISIBLE, endOf(list).getVisibility());
        // reveal finds rows by their text; both the newest and the oldest posts are in the list.
        assertNotNull(TimelineJobTest.reveal(list, "Post 1"));
        assertNotNull(TimelineJobTest.reveal(list, "Post 12"));
        // Scrolling through the rows to reveal them made no further page requests.
        assertEquals(3, pagesAsked());
    }

    // Counts the entries in the server's request log that equal the feed list path.
    private static int pagesAsked() {
        int pages = 0;
        for (String path : TestServer.current().requests()) {
            pages += path.equals("/social/feed/list.do") ? 1 : 0;
        }
        return pages;
    }

    @Test
    public void changesNotYetSentAreAppliedToTheLoadedPageThenSent() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        long parentId = family.parent.get("user_id").getAsLong();
        long now = System.currentTimeMillis();
        // The server's post already carries one like and one comment by the parent, so the pending
        // changes have targets.
        JsonObject liked = SocialHandlers.post(server, family.parent, "Picnic", now - 60000);
        liked.getAsJsonArray("likes").add(JsonParser.parseString("{\"like_id\":1,\"user_id\":" + parentId + "}"));
        liked.getAsJsonArray("comments").add(JsonParser.parseString(
                "{\"id\":77,\"comment\":\"So sunny\",\"user\":{\"user_id\":" + parentId + ",\"name\":\"Parent\"}}"));
        JsonObject removed = SocialHandlers.post(server, family.parent, "Blurry photo", now - 120000);

        // made on the phone while the queue could not run
        FeedTaskScheduler.getInstance().pause();
        // A stored like for a post the server already shows as liked by this user; once it is
        // sent, the server's like count falls to zero. like_id takes the current time as its
        // value.
        FeedItemBean.Likes unlike = new FeedItemBean.Likes();
        unlike.like_id = now;
        unlike.feed_id = liked.get("id").getAsLong();
        unlike.user_id = parentId;
        FeedDatabase.getInstance().insertLike(unlike);
        // 77 is the id of the comment added to the server's post above.
        FeedDatabase.getInstance().insertCommentDel(77, liked.get("id").getAsLong(), parentId);
        FeedDatabase.getInstance().markFeedDeleted(removed.get("id").getAsLong(), parentId);

        HomeActivity home = openTimeline();
        View list = home.getSupportFragmentManager().findFragmentByTag("social").getView().findViewById(R.id.lv_list);
        assertNotNull(TimelineJobTest.reveal(list, "Picnic"));
        // The loaded page hides the deleted comment and the deleted post, although the server
        // still has both, and its like is still there while the queue is paused.
        assertNull(TimelineJobTest.reveal(list, "So sunny"));
        assertNull(TimelineJobTest.reveal(list, "Blurry photo"));
        assertEquals(1, liked.getAsJsonArray("likes").size());

        FeedTaskScheduler.getInstance().resume();
        // Polls for up to 15000 ms until all three changes have reached the server.
        assertTrue(AppRunner.runUntil(() -> liked.getAsJsonArray("likes").size() == 0
                && liked.getAsJsonArray("comments").size() == 0
                && !SocialHandlers.feeds(server).containsKey(removed.get("id").getAsString()), 15000));
    }

    /** A post given up after three tries leaves the queue alone: the like queued behind it is still sent. */
    @Test
    public void aPostGivenUpTakesNoOtherChangeWithIt() {
        TestFamily family = TestFamily.signIn();
        long parentId = family.parent.get("user_id").getAsLong();
        long now = System.currentTimeMillis();
        JsonObject post = SocialHandlers.post(TestServer.current(), family.parent, "Zoo", now - 60000);

        FeedTaskScheduler.getInstance().pause();
        // A stored post with a picture, already tried three times (upload_num 3) and in
        // send_status 2.
        FeedItemBean failed = new FeedItemBean();
        failed.id = now;
        failed.feed_type = 1;
        failed.user.user_id = parentId;
        failed.send_status = 2;
        failed.upload_num = 3;
        FeedDatabase.getInstance().insertImgs(failed.id, Collections.singletonList(new FeedItemBean.Imgs()));
        FeedDatabase.getInstance().insertFeed(failed);
        FeedItemBean.Likes like = new FeedItemBean.Likes();
        like.like_id = now;
        like.feed_id = post.get("id").getAsLong();
        like.user_id = parentId;
        FeedDatabase.getInstance().insertLike(like);

        FeedTaskScheduler.getInstance().resume();
        // The like queued behind the post still reaches the server.
        assertTrue(AppRunner.runUntil(() -> post.getAsJsonArray("likes").size() == 1, 15000));
        // The stored post ends with send_status 0, no longer 2.
        assertEquals(0, FeedDatabase.getInstance().getFeeds(String.valueOf(parentId)).getFirst().send_status);
    }

    /** A stored like with no post is dropped unsent; the comment deletion queued behind it is still sent. */
    @Test
    public void aLikeDroppedUnsentLetsTheNextChangeGo() {
        TestFamily family = TestFamily.signIn();
        long parentId = family.parent.get("user_id").getAsLong();
        long now = System.currentTimeMillis();
        JsonObject post = SocialHandlers.post(TestServer.current(), family.parent, "Kite", now - 60000);
        post.getAsJsonArray("comments").add(JsonParser.parseString(
                "{\"id\":78,\"comment\":\"Windy\",\"user\":{\"user_id\":" + parentId + ",\"name\":\"Parent\"}}"));

        FeedTaskScheduler.getInstance().pause();
        FeedItemBean.Likes like = new FeedItemBean.Likes();
        // No feed_id is set, so this stored like points at no post.
        like.like_id = now;
        like.user_id = parentId;
        FeedDatabase.getInstance().insertLike(like);
        FeedDatabase.getInstance().insertCommentDel(78, post.get("id").getAsLong(), parentId);
        openTimeline();

        FeedTaskScheduler.getInstance().resume();
        // The comment deletion queued behind the dropped like still removes the comment on the
        // server.
        assertTrue(AppRunner.runUntil(() -> post.getAsJsonArray("comments").size() == 0, 15000));
    }

    @Test
    public void aPostWithoutPicturesIsRefused() {
        TestFamily.signIn();
        // as a page's "share to the family" link opens it: text, no picture
        PublishActivity publish = AppRunner.launch(PublishActivity.class, new Intent()
                .putExtra("Content", "Hello").putStringArrayListExtra("uri", new ArrayList<String>()));
        View send = publish.findViewById(R.id.right_next);
        // The send button is hidden, but performClick still runs its handler, and that handler
        // refuses the post.
        assertEquals(View.GONE, send.getVisibility());
        send.performClick();
        AppRunner.settle();
        // The refusal shows the image_not_null toast and keeps the screen open.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.image_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        assertTrue(SocialHandlers.feeds(TestServer.current()).isEmpty());
        // getFeeds may return null or an empty list; either one means nothing was stored locally.
        assertTrue(FeedDatabase.getInstance().getFeeds(PreferenceStore.getInstance().getUserId()) == null
                || FeedDatabase.getInstance().getFeeds(PreferenceStore.getInstance().getUserId()).isEmpty());
    }

    /** The end-of-timeline mark below the last row. */
    private static View endOf(View list) {
        ListView rows = (ListView) list;
        // Selecting the last row scrolls it into the laid-out part of the list, so its end mark
        // can be found by id.
        rows.setSelection(rows.getCount() - 1);
        AppRunner.settle();
        return rows.findViewById(R.id.feed_end_text);
    }

    private static HomeActivity openTimeline() {
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("social");
        AppRunner.settle();
        return home;
    }
}
