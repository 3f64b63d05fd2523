/*
 * Writes one feed with two pictures, one feed with none, a comment and a comment deletion into
 * FeedDatabase, then reads them back by user id. getFeeds joins feeds with picture rows, so what
 * comes back depends on both inserts, and deleting the feed empties the result. Comments and
 * deletions are separate queues read by commenter id, and both come back as the same Comments
 * type.
 */
package cn.bradalin.tmred.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.testing.StandInApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The timeline cache on Robolectric's SQLite: a feed and its pictures go in as separate rows and
 * come back as one feed (the join folds the pictures into comma-joined columns), and queued
 * comments survive the round trip with their author and reply target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class FeedDatabaseTest {

    @Test
    public void feedsAndCommentsRoundTrip() {
        FeedDatabase db = FeedDatabase.getInstance();
        FeedItemBean feed = new FeedItemBean();
        // The feed id is the key that insertImgs links the pictures to.
        feed.id = 1001;
        feed.feed_type = 1;
        feed.desc = "park";
        feed.create_time = 1700000000000L;
        // getFeeds selects by this author id, passed as a string.
        feed.user.user_id = 42;
        feed.user.name = "Mum";
        // send_status is stored and returned unchanged (2 here).
        feed.send_status = 2;
        db.insertFeed(feed);
        List<FeedItemBean.Imgs> imgs = new ArrayList<FeedItemBean.Imgs>();
        imgs.add(image("t1", 640, 480, 0));
        imgs.add(image("t2", 320, 240, 15));
        // Inserted after the feed; both rows must exist for the join to return it.
        db.insertImgs(feed.id, imgs);
        FeedItemBean textOnly = new FeedItemBean();
        textOnly.id = 1002;
        textOnly.user.user_id = 42;
        // Same author but no picture rows, so the join drops it and only 1001 comes back.
        db.insertFeed(textOnly);

        LinkedList<FeedItemBean> feeds = db.getFeeds("42");

        // A feed without picture rows is not returned by the join.
        assertEquals(1, feeds.size());
        FeedItemBean back = feeds.get(0);
        assertEquals(1001, back.id);
        assertEquals("park", back.desc);
        assertEquals("Mum", back.user.name);
        assertEquals(2, back.send_status);
        // A feed read from this cache is marked local.
        assertTrue(back.isLocal);
        assertEquals(2, back.imgList.size());
        // Pictures come back in insertion order: index 1 is "t2" with width 320 and video length
        // 15.
        assertEquals("t2", back.imgList.get(1).photos.tiny);
        assertEquals(320, back.imgList.get(1).width);
        assertEquals(15, back.imgList.get(1).video_length);
        // The img_id read back equals the value held by the inserted object.
        assertEquals(imgs.get(1).img_id, back.imgList.get(1).img_id);

        db.deleteFeed(1001);
        // Once its only feed is deleted, the user gets null and not an empty list.
        assertNull(db.getFeeds("42"));

        FeedItemBean.Comments comment = new FeedItemBean.Comments();
        comment.id = 77;
        // A queued comment keeps its feed id even though the feed row is gone.
        comment.feedId = 1001;
        comment.comment = "nice";
        comment.user.user_id = 43;
        comment.user.name = "Dad";
        comment.reply_to.user_id = 42;
        comment.reply_to.name = "Mum";
        comment.send_status = 2;
        db.insertComment(comment);
        // The arguments are comment id 78, feed 1001 and user 43; no text is stored.
        db.insertCommentDel(78, 1001, 43);

        // Read by the commenting user 43, not the feed author 42.
        FeedItemBean.Comments queued = db.getComments("43").get(0);
        assertEquals(77, queued.id);
        assertEquals(1001, queued.feedId);
        assertEquals("nice", queued.comment);
        assertEquals("Dad", queued.user.name);
        assertEquals("Mum", queued.reply_to.name);
        // The reply target's id and name come back from their own columns.
        assertEquals(42, queued.reply_to.user_id);

        // The delete queue holds only ids; the same reader fills what the table has.
        FeedItemBean.Comments deleted = db.getCommentDels("43").get(0);
        assertEquals(78, deleted.id);
        assertEquals(1001, deleted.feedId);
        assertNull(deleted.comment);
    }

    /**
     * Builds a picture whose small, large and original URLs are the tiny one with "s", "l" or "o"
     * appended.
     */
    private static FeedItemBean.Imgs image(String tiny, int width, int height, long videoLength) {
        FeedItemBean.Imgs img = new FeedItemBean.Imgs();
        img.photos.tiny = tiny;
        img.photos.small = tiny + "s";
        img.photos.large = tiny + "l";
        img.photos.original = tiny + "o";
        img.width = width;
        img.height = height;
        img.video_length = videoLength;
        img.stamp = 5;
        return img;
    }
}
