/*
 * Caches the social timeline in local SQLite tables: comment notices, feeds with their pictures,
 * likes, comments, and queues of deletes waiting for the server. Every method first checks that
 * the inherited database handle is non-null and open, and otherwise returns null, false or
 * nothing. Writes pass positional arguments from the beans' toArray methods, so each array must
 * match its table's column order. Readers build beans from a Cursor and return null, not an empty
 * list, when nothing matches. A feed is stored in two steps: insertFeed writes the row, then
 * insertImgs writes its pictures and stores each new row id back on the Imgs.
 */
package cn.bradalin.tmred.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.bradalin.tmred.bean.social.FeedCommentItemBean;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.bean.social.FeedItemBean.Imgs;
import cn.bradalin.tmred.utils.CursorReader;
import cn.bradalin.tmred.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FeedDatabase extends BaseDao{
    /**
     * Created on the first getInstance call and reused afterwards, so all callers share one object
     * and its database handle.
     */
    private static FeedDatabase instance;

    private FeedDatabase() {
        super();
    }

    public static FeedDatabase getInstance() {
        if (instance == null) {
            instance = new FeedDatabase();
        }
        return instance;
    }

    public boolean insertCommentItem(FeedCommentItemBean bean) {
        boolean ret = false;
        if (bean == null || database == null || !database.isOpen()) {
            return ret;
        }
        // Any exception from execSQL is swallowed here, so a failed insert shows up only as the
        // false return value.
        try {
            // Nineteen placeholders: bean.toArray must yield exactly one value per column of
            // timeline_comment_list, in table order.
            String sql = "insert into timeline_comment_list values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            database.execSQL(sql, bean.toArray());
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    public void deleteCommentsByNoticeId(String noticeId) {
        if (database == null || !database.isOpen()) {
            return;
        }
        // Removes every comment notice row carrying this notice id, whichever user it belongs to.
        String sql = "delete from timeline_comment_list where notice_id = ?";
        database.execSQL(sql, new String[]{noticeId});

    }

    public void deleteCommentsByUserId(String userId) {
        if (database == null || !database.isOpen()) {
            return;
        }
        String sql = "delete from timeline_comment_list where user_id = ?";
        database.execSQL(sql, new String[]{userId});
    }

    public void markCommentRead(FeedCommentItemBean bean) {
        if (database == null || !database.isOpen()) {
            return;
        }
        // Marks every row with this notice id as read; bean.toUpdateArray must supply exactly that
        // one argument.
        String sql = "update timeline_comment_list set isread=1 where notice_id = ?";
        database.execSQL(sql, bean.toUpdateArray());
    }

    public List<FeedCommentItemBean> getCommentItems(String userId, int offset, int count) {
        List<FeedCommentItemBean> ret = null;
        if (database == null || !database.isOpen()) {
            return null;
        }

        // limit ?,? takes the offset first and then the count, newest stamp first. For example,
        // offset 20 and count 10 return the user's 21st to 30th newest rows.
        String sql = "select * from timeline_comment_list where user_id = ? order by stamp desc limit ?,?";
        Cursor cursor = database.rawQuery(sql, new String[]{userId, String.valueOf(offset), String.valueOf(count)});

        // A query with no rows yields null rather than an empty list, and the cursor is closed on
        // both paths.
        if (cursor != null && cursor.getCount() > 0) {
            ret = new ArrayList<FeedCommentItemBean>();
            while (cursor.moveToNext()) {
                FeedCommentItemBean item = new FeedCommentItemBean(cursor);
                item.setPicList();
                ret.add(item);
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }

    public void insertFeed(FeedItemBean bean) {
        if (bean == null || database == null || !database.isOpen()) {
            return;
        }
        // Eleven placeholders are filled from bean.toArray; the feed's pictures are written
        // separately through insertImgs.
        String sql = "insert into timeline_feed values (?,?,?,?,?,?,?,?,?,?,?)";
        database.execSQL(sql, bean.toArray());
    }

    public void insertImgs(long feedId, List<Imgs> imgs) {
        if (database == null || !database.isOpen()) {
            return;
        }
        // Each returned row id is written back to img_id, which updateImgSize and
        // updateImgVideoUrl later use to address the row.
        for (Imgs img : imgs) {
            img.img_id = insertImg(feedId, img);
        }
    }

    public int insertImg(long feedId, Imgs img) {
        if (img == null) {
            return -1;
        }
        // The result is -1 for a null img, and 0 when the database is closed or an exception is
        // caught. Otherwise it is SQLiteDatabase.insert's row id narrowed to int, which is itself
        // -1 when the insert fails.
        int ret = 0;
        ContentValues values = new ContentValues();
        try {
            if (database != null && database.isOpen()) {
                values.put("feed_id", feedId);
                values.put("tiny_icon", img.photos.tiny);
                values.put("small_icon", img.photos.small);
                values.put("big_icon", img.photos.large);
                values.put("original_icon", img.photos.original);
                values.put("width", img.width);
                values.put("height", img.height);
                values.put("send_succ", img.send_status);
                values.put("upload_num", img.upload_num);
                values.put("pic_path", img.localPath);
                values.put("video_local", img.video_local);
                values.put("video_length", img.video_length);
                values.put("stamp", img.stamp);
                // The nullColumnHack "id" matters only for an empty ContentValues, and here all
                // thirteen columns are always set.
                ret = (int) (database.insert("timeline_pics_feed", "id", values));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return ret;
    }

    public void deleteFeed(long feedId) {
        if (database != null && database.isOpen()) {
            String sql = "delete from timeline_feed where feed_id = ?";
            database.execSQL(sql, new String[]{""+feedId});
        }
        // The picture rows are removed by feed id after the feed row; deleteFeedImgs checks the
        // database state on its own.
        deleteFeedImgs(feedId);
    }

    public void deleteFeedImgs(long feedId) {
        if (database != null && database.isOpen()) {
            String sql = "delete from timeline_pics_feed where feed_id = ?";
            database.execSQL(sql, new String[]{""+feedId});
        }
    }

    public void updateImgVideoUrl(Imgs img){
        if (database == null || !database.isOpen()) {
            return;
        }
        String sql = "update timeline_pics_feed set video_url = ? where id= ? ";
        // The row is addressed by img_id from insertImgs. String.valueOf writes a null video_url
        // as the text "null".
        database.execSQL(sql, new String[] {String.valueOf(img.video_url), String.valueOf(img.img_id)});
    }

    public void updateImg(Imgs img) {
        if (database == null || !database.isOpen()) {
            return;
        }
        // Eleven arguments from img.toUpdateArray: nine column values in this order, then feed_id
        // and id.
        String sql = "update timeline_pics_feed set tiny_icon=?, small_icon=?,big_icon=?,original_icon=?, width=?, height=?, pic_path=?,send_succ=?,upload_num=? where feed_id = ? and id = ? ";
        database.execSQL(sql, img.toUpdateArray());
    }

    public void updateImgSize(Imgs img) {
        if (database == null || !database.isOpen()) {
            return;
        }
        String sql = "update timeline_pics_feed set width=?, height=? where id = ? ";
        database.execSQL(sql, new String[]{String.valueOf(img.width), String.valueOf(img.height),String.valueOf(img.img_id)});
    }

    public void updateFeedSendStatus(long feedId, int status, int uploadNum) {
        if (database == null || !database.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("upload_num", uploadNum);
        values.put("send_succ", status);
        // update returns the number of rows changed, which is logged; 0 means no feed with that id
        // exists.
        int cursor = database.update("timeline_feed", values, "feed_id = ?", new String[] { "" + feedId });
        LogUtils.verbose(String.valueOf(cursor));
    }

    public ArrayList<Imgs> getFeedImgs(long feedId) {
        ArrayList<Imgs> ret = null;
        if (database == null || !database.isOpen()) {
            return null;
        }
        // Only these ten columns are read. The picture id, send status, upload count and local
        // path are not selected here, unlike in getFeeds.
        String sql = "select tiny_icon, small_icon, big_icon, original_icon, width, height, stamp, video_url, video_local, video_length from timeline_pics_feed where feed_id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(feedId)});
        if (cursor != null && cursor.getCount() > 0) {
            CursorReader reader = new CursorReader(cursor);
            ret = new ArrayList<FeedItemBean.Imgs>();
            while (cursor.moveToNext()) {
                Imgs img = new FeedItemBean.Imgs();
                img.photos.tiny = reader.getString("tiny_icon");
                img.photos.small = reader.getString("small_icon");
                img.photos.large = reader.getString("big_icon");
                img.photos.original = reader.getString("original_icon");
                img.width = reader.getInt("width");
                img.height = reader.getInt("height");
                img.stamp = reader.getLong("stamp");
                img.video_url = reader.getString("video_url");
                img.video_local = reader.getString("video_local");
                img.video_length = reader.getLong("video_length");
                ret.add(img);
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }

    public LinkedList<FeedItemBean> getFeeds(String userId) {
        LinkedList<FeedItemBean> ret = null;
        if (database == null || !database.isOpen()) {
            return null;
        }
        // The inner join groups rows per feed of the user, so a feed with no picture rows is left
        // out. Each picture column is folded by group_concat into one comma-separated string; for
        // example, two pictures 640 and 480 wide give width "640,480". Feeds come newest
        // create_time first.
        String sql = "select a.*, group_concat(b.id) pic_id, group_concat(b.tiny_icon) tiny_icon, group_concat(b.small_icon) small_icon," +
                "group_concat(b.big_icon) big_icon, group_concat(b.original_icon) original_icon, " +
                "group_concat(b.width) width, group_concat(b.height) height, group_concat(b.pic_path) pic_path, " +
                "group_concat(b.send_succ) img_send_succ, group_concat(b.upload_num) img_upload_num, group_concat(b.stamp) stamp, group_concat(b.video_url) video_url, " +
                "group_concat(b.video_local) video_local, group_concat(b.video_length) video_length from " +
                "timeline_feed as a join timeline_pics_feed as b on a.feed_id=b.feed_id and a.user_id=? group by a.feed_id order by create_time desc";
        Cursor cursor = database.rawQuery(sql, new String[]{""+userId});
        if (cursor != null && cursor.getCount() > 0) {
            ret = new LinkedList<FeedItemBean>();
            while (cursor.moveToNext()) {
                FeedItemBean feed = new FeedItemBean(cursor);
                // Every feed built from this query has isLocal set to true.
                feed.isLocal = true;
                ret.add(feed);
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }
    /**
     *insert table timeline_like_list
     */
    public void insertLike(FeedItemBean.Likes like) {
        if (like == null || database == null || !database.isOpen()) {
            return;
        }
       // Six placeholders are filled from like.toArray, in the column order of timeline_like_list.
       String sql = "insert into timeline_like_list values (?,?,?,?,?,?)"; 
       database.execSQL(sql, like.toArray());
    }
    
    /**
     * delete table timeline_like_list
     */
    public void deleteLike(long likeId) {
        if (database == null || !database.isOpen()) {
            return;
        }
        String sql = "delete from timeline_like_list where like_id = ?";
        // Removes the like row with this id from the local table.
        database.execSQL(sql, new String[]{""+likeId});
    }
    /**
     * get table timeline_like_list
     */    
    public List<FeedItemBean.Likes> getLikes(String userId) {
        List<FeedItemBean.Likes> ret = null;
        if (database == null || !database.isOpen()) {
            return null;
        }
        // Each like returned here has isLocal set to true; the result is null when the user has
        // none.
        String sql = "select * from timeline_like_list where user_id = ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{""+userId});
        if (cursor != null && cursor.getCount() > 0) {
            ret = new LinkedList<FeedItemBean.Likes>();
            while(cursor.moveToNext()) {
                FeedItemBean.Likes like = new FeedItemBean.Likes(cursor);
                like.isLocal = true;
                ret.add(like);
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }
    /**
     *insert table timeline_comment_table
     */
    public void insertComment(FeedItemBean.Comments comment) {
        if (comment == null || database == null || !database.isOpen()) {
            return;
        }
        // Fourteen placeholders are filled from comment.toArray, in the column order of
        // timeline_comment_table.
        String sql = "insert into timeline_comment_table values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        database.execSQL(sql, comment.toArray());
    }
    /**
     * delete timeline_comment_table
     */
    public void deleteComment(long commentId) {
        if (database == null || !database.isOpen()) {
            return;
        }
        String sql = "delete from timeline_comment_table where comment_id = ?";
        database.execSQL(sql, new String[]{""+commentId});
    }
    /**
     * get table timeline_comment_table
     */ 
    public LinkedList<FeedItemBean.Comments> getComments(String user_id) {
        LinkedList<FeedItemBean.Comments> ret = null;
        if (database == null || !database.isOpen()) {
            return null;
        }
        // Each comment returned has isLocal set to true; the result is null when there are none.
        String sql = "select * from timeline_comment_table where user_id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{""+user_id});
        if (cursor != null && cursor.getCount() > 0) {
            ret = new LinkedList<FeedItemBean.Comments>();
            
            while (cursor.moveToNext()) {
                FeedItemBean.Comments comment = new FeedItemBean.Comments(cursor);
                comment.isLocal = true;
                ret.add(comment);
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }
    /**
     * insert timeline_comment_del
     */
    public void insertCommentDel(long commentId, long feedId, long userId) {
        // A zero id for the comment, feed or user skips the insert entirely.
        if (commentId == 0 || feedId == 0 || userId == 0) {
            return;
        }
        if (database == null || !database.isOpen()) {
            return;
        }
        String sql = "insert into timeline_comment_del values (?,?,?,?,?)";
        // The first three values are the ids as text; the last two are fixed constants that fill
        // the row's final two columns.
        database.execSQL(sql, new String[]{commentId + "", feedId + "", userId + "", "2", "0"});
    }
    
    /**
     * delete timeline_comment_del
     */
    public void deleteCommentDel(long commentId) {
        if (database == null || !database.isOpen()) {
            return;
        }
        String sql = "delete from timeline_comment_del where comment_id = ?";
        database.execSQL(sql, new String[] {""+ commentId});
    }
    /**
     * get timeline_comment_del
     */
    public LinkedList<FeedItemBean.Comments> getCommentDels(String userId) {
        LinkedList<FeedItemBean.Comments> ret = null;
        if (database == null || !database.isOpen()) {
            return null;
        }
        String sql = "select * from timeline_comment_del where user_id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{""+userId});
        if (cursor != null && cursor.getCount() > 0) {
            ret = new LinkedList<FeedItemBean.Comments>();
            while (cursor.moveToNext()) {
                // Rows are built with the Comments cursor constructor and, unlike getComments,
                // isLocal is not set on them.
                ret.add(new FeedItemBean.Comments(cursor));
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }
    
    /**
     * insert timeline_feed_del
     */
    public void insertFeedDel(long feedId, long userId) {
        // A zero feed or user id skips the insert. Plain insert is used here, while
        // markFeedDeleted writes the same four values with replace.
        if (feedId == 0 || userId == 0) {
            return;
        }
        if (database == null || !database.isOpen()) {
            return;
        }
        String sql = "insert into timeline_feed_del values (?,?,?,?)";
        database.execSQL(sql, new String[]{feedId + "",userId + "",  "2", "0"});
    }
    
    /**
     * delete timeline_feed_del
     */
    public void deleteFeedDel(long feedId) {
        if (database == null || !database.isOpen()) {
            return;
        }
        String sql = "delete from timeline_feed_del where feed_id = ?";
        database.execSQL(sql, new String[] {""+ feedId});
    }

    /**
     * get timeline_feed_del
     */
    public LinkedList<FeedItemBean> getFeedDels(String userId) {
        LinkedList<FeedItemBean> ret = null;
        if (database == null || !database.isOpen()) {
            return null;
        }
        String sql = "select * from timeline_feed_del where user_id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{""+userId});
        if (cursor != null && cursor.getCount() > 0) {
            ret = new LinkedList<FeedItemBean>();
            while (cursor.moveToNext()) {
                // Unlike getDeletedFeeds, each entry goes through FeedItemBean's full cursor
                // constructor over a delete-queue row.
                ret.add(new FeedItemBean(cursor));
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }

    /**
     * Removes everything stored for this user: feeds with their pictures, likes, comments and the
     * queued deletes.
     */
    public void deleteByUserId(String userId) {
        if (database == null || !database.isOpen()) {
            return;
        }
        String[] args = new String[]{userId};
        // Pictures go first because this subquery finds them through the user's timeline_feed
        // rows, which the next statement deletes. In the reverse order the pictures would no
        // longer be matched.
        database.execSQL("delete from timeline_pics_feed where feed_id in (select feed_id from timeline_feed where user_id = ?)", args);
        database.execSQL("delete from timeline_feed where user_id = ?", args);
        database.execSQL("delete from timeline_like_list where user_id = ?", args);
        database.execSQL("delete from timeline_comment_table where user_id = ?", args);
        database.execSQL("delete from timeline_comment_del where user_id = ?", args);
        database.execSQL("delete from timeline_feed_del where user_id = ?", args);
        // The comment notices in timeline_comment_list are cleared last, through
        // deleteCommentsByUserId.
        deleteCommentsByUserId(userId);
    }

    /**
     * Queues a feed delete in timeline_feed_del, keyed by feed id, until the server confirms it.
     */
    public void markFeedDeleted(long feedId, long userId) {
        if (feedId == 0 || userId == 0) {
            return;
        }
        if (database == null || !database.isOpen()) {
            return;
        }
        // replace deletes any existing row that clashes on a unique key before inserting, so a
        // repeated call does not raise an error where feed_id is unique.
        String sql = "replace into timeline_feed_del values (?,?,?,?)";
        database.execSQL(sql, new String[]{feedId + "", userId + "", "2", "0"});
    }

    /**
     * The queued feed deletes of this user, each as a FeedItemBean holding only its id; null when
     * there are none.
     */
    public LinkedList<FeedItemBean> getDeletedFeeds(String userId) {
        LinkedList<FeedItemBean> ret = null;
        if (database == null || !database.isOpen()) {
            return null;
        }
        // Only feed_id, send_succ and upload_num are copied; every other field keeps its
        // FeedItemBean default.
        Cursor cursor = database.rawQuery("select * from timeline_feed_del where user_id = ?", new String[]{userId});
        if (cursor != null && cursor.getCount() > 0) {
            ret = new LinkedList<FeedItemBean>();
            CursorReader reader = new CursorReader(cursor);
            while (cursor.moveToNext()) {
                FeedItemBean feed = new FeedItemBean();
                feed.id = reader.getLong("feed_id");
                feed.send_status = reader.getInt("send_succ");
                feed.upload_num = reader.getInt("upload_num");
                ret.add(feed);
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }
}
