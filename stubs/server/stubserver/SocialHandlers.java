/*
 * Routes the app's timeline, like, comment, picture and feedback calls onto JSON objects held in
 * the shared store's tables ("feeds", "photos", "banners", "feedback"). Feeds live in the table
 * and are changed in place, mostly while holding the store's lock. Answers hand out deep copies
 * that carry the asking user's like state. post and comment let other members' phones add content,
 * and reply lets the service's helper answer feedback. Likes and comments by someone other than
 * the author reach the author through notice, which pushes over the server's connection.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Social calls: the family timeline (feeds, photos, likes, comments) and feedback.
 * A feed is kept by id in the shape FeedItemBean reads (id, type, feed_type, desc, create_time,
 * user{user_id,name,role_name,head}, content: its pictures as the JSON text the app sent,
 * likes[], comments[]) with the family it belongs to; like_count and liked are worked out for the
 * asking user on each answer. Lists go newest first, PAGE feeds a page: direction 1 gives the
 * newest up to time, direction 2 the ones older than time, with the family's banner picture (the
 * "img" list the app last set, kept by family) as "banner". A like toggles the user's like.
 * Uploaded pictures are kept and served back at /social/photo/get.do?id=N. Feedback arrives over
 * the push connection (packet 35): it is acknowledged (type 3) and kept; reply(...) answers it
 * as the service's helper does, with a packet 35 of chat_type "feedback". A like or comment on
 * another member's post is pushed to its author as a notice (packet 59).
 */
public final class SocialHandlers {
    static final int PAGE = 10;

    private SocialHandlers() {
    }

    static void register(StubServer server) {
        server.handleUser("/social/feed/list.do", SocialHandlers::feedList);
        server.handleUser("/social/feed/add.do", SocialHandlers::feedAdd);
        server.handleUser("/social/feed/single.do", SocialHandlers::feedSingle);
        server.handleUser("/social/feed/delete.do", SocialHandlers::feedDelete);
        server.handleUser("/social/like.do", SocialHandlers::like);
        server.handleUser("/social/comment/reply.do", SocialHandlers::commentAdd);
        server.handleUser("/social/comment/delete.do", SocialHandlers::commentDelete);
        server.handle("/social/feed/photo/upload.do", SocialHandlers::photoUpload);
        server.handle("/feedback/photoUpload.do", SocialHandlers::photoUpload);
        server.handle("/social/banner/upload.do", SocialHandlers::photoUpload);
        server.handleUser("/social/banner/edit.do", (exchange, user) -> {
            exchange.store.<String>table("banners").put(text(user, "family_id"), exchange.param("img"));
            exchange.ok();
        });
        server.handle("/social/photo/get.do", exchange -> {
            byte[] photo = exchange.store.<byte[]>table("photos").get(String.valueOf(exchange.param("id")));
            exchange.raw(photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
        });
        server.onTcp(35, (connection, packet) -> {
            JsonObject message = packet.json();
            message.addProperty("user_id", connection.userId());
            server.store.<JsonObject>table("feedback").put(message.get("id").getAsString(), message);
            JsonObject ack = new JsonObject();
            ack.addProperty("id", message.get("id").getAsString());
            ack.addProperty("type", 35);
            ack.addProperty("stamp", System.currentTimeMillis());
            connection.send(3, ack);
        });
        // A family watch's switches as the app last set them (/watchsetting/set.do, table
        // "watch_settings"), as WatchSettingBean reads them.
        server.handleUser("/social/getswitchs.do", (exchange, user) -> WatchSetHandlers.answerWatchRow(exchange, user, "watch_settings"));
    }

    /** Every feed kept, by id. */
    public static Map<String, JsonObject> feeds(StubServer server) {
        return server.store.table("feeds");
    }

    /** Feedback messages the app sent, by id, as sent (with the sender's user_id). */
    public static Map<String, JsonObject> feedback(StubServer server) {
        return server.store.table("feedback");
    }

    /** A feed posted by a member (from another phone), with no pictures; returns it. */
    public static JsonObject post(StubServer server, JsonObject member, String desc, long createTime) {
        JsonObject feed = newFeed(server.store, member, desc, createTime);
        feed.addProperty("feed_type", 1);
        feed.addProperty("type", 2);
        feed.addProperty("content", "[]");
        return feed;
    }

    /** A member's comment on a feed (from that member's phone, or the app's call); returns it. */
    public static JsonObject comment(StubServer server, JsonObject member, JsonObject feed, String text, JsonObject replyTo) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", Long.parseLong(server.store.newId()));
        comment.addProperty("feed_id", feed.get("id").getAsLong());
        comment.addProperty("create_time", System.currentTimeMillis());
        comment.addProperty("comment", text);
        comment.add("user", person(member));
        comment.add("reply_to", replyTo == null ? new JsonObject() : person(replyTo));
        synchronized (server.store) {
            feed.getAsJsonArray("comments").add(comment);
        }
        notice(server, feed, member, "comment", comment.get("id").getAsLong(), text, replyTo);
        return comment;
    }

    /** The helper's answer to a member's feedback, pushed to that member's phone. */
    public static int reply(StubServer server, String userId, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("id", "reply_" + server.store.newId());
        message.addProperty("chat_type", "feedback");
        message.addProperty("content_type", "text");
        message.addProperty("content", text);
        message.addProperty("from_user_id", "1");
        message.addProperty("user_id", userId);
        message.addProperty("stamp", System.currentTimeMillis());
        return server.push(userId, 35, message);
    }

    private static JsonObject newFeed(Store store, JsonObject user, String desc, long createTime) {
        JsonObject feed = new JsonObject();
        String id = store.newId();
        feed.addProperty("id", Long.parseLong(id));
        feed.addProperty("family_id", user.has("family_id") ? user.get("family_id").getAsString() : "");
        feed.addProperty("desc", desc == null ? "" : desc);
        feed.addProperty("create_time", createTime);
        feed.add("user", person(user));
        feed.add("likes", new JsonArray());
        feed.add("comments", new JsonArray());
        store.<JsonObject>table("feeds").put(id, feed);
        return feed;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.addProperty("user_id", user.get("user_id").getAsLong());
        person.addProperty("name", text(user, "name"));
        person.addProperty("role_name", text(user, "role_name"));
        person.addProperty("head", text(user, "photo"));
        return person;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    /** The feed as the asking user sees it. */
    private static JsonObject shown(JsonObject feed, String userId) {
        JsonObject copy = feed.deepCopy();
        boolean liked = false;
        for (JsonElement like : feed.getAsJsonArray("likes")) {
            liked |= like.getAsJsonObject().get("user_id").getAsString().equals(userId);
        }
        copy.addProperty("liked", liked);
        copy.addProperty("like_count", feed.getAsJsonArray("likes").size());
        return copy;
    }

    private static JsonObject feedOf(Exchange exchange) {
        return exchange.param("feed_id") == null ? null : feeds(exchange.server).get(exchange.param("feed_id"));
    }

    private static void feedList(Exchange exchange, JsonObject user) throws Exception {
        long time = Long.parseLong(exchange.param("time"));
        boolean older = "2".equals(exchange.param("direction"));
        String familyId = text(user, "family_id");
        List<JsonObject> page = new ArrayList<>();
        int photoCount = 0;
        synchronized (exchange.store) {
            for (JsonObject feed : feeds(exchange.server).values()) {
                if (!familyId.equals(feed.get("family_id").getAsString())) {
                    continue;
                }
                photoCount += JsonParser.parseString(feed.get("content").getAsString()).getAsJsonArray().size();
                long created = feed.get("create_time").getAsLong();
                if (older ? created < time : created <= time) {
                    page.add(feed);
                }
            }
        }
        page.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray feeds = new JsonArray();
        for (JsonObject feed : page.subList(0, Math.min(PAGE, page.size()))) {
            feeds.add(shown(feed, user.get("user_id").getAsString()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("feeds", feeds.toString());
        data.addProperty("photo_count", photoCount);
        String banner = exchange.store.<String>table("banners").get(familyId);
        if (banner != null) {
            data.addProperty("banner", banner);
        }
        exchange.ok(data);
    }

    private static void feedAdd(Exchange exchange, JsonObject user) throws Exception {
        JsonObject feed;
        synchronized (exchange.store) {
            feed = newFeed(exchange.store, user, exchange.param("desc"), System.currentTimeMillis());
            feed.addProperty("feed_type", Integer.parseInt(exchange.param("feed_type")));
            feed.addProperty("type", Integer.parseInt(exchange.param("type")));
            feed.addProperty("content", exchange.param("content"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("feed_id", feed.get("id").getAsLong());
        data.addProperty("create_time", feed.get("create_time").getAsLong());
        data.addProperty("share_url", "");
        data.addProperty("share_content", feed.get("desc").getAsString());
        exchange.ok(data);
    }

    private static void feedSingle(Exchange exchange, JsonObject user) throws Exception {
        JsonObject feed = feedOf(exchange);
        if (feed == null) {
            exchange.fail(404, "feed deleted");
            return;
        }
        exchange.ok(shown(feed, user.get("user_id").getAsString()));
    }

    private static void feedDelete(Exchange exchange, JsonObject user) throws Exception {
        JsonObject feed = feedOf(exchange);
        if (feed != null && !feed.getAsJsonObject("user").get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
            exchange.fail(403, "not your feed");
            return;
        }
        feeds(exchange.server).remove(exchange.param("feed_id"));
        exchange.ok();
    }

    private static void like(Exchange exchange, JsonObject user) throws Exception {
        JsonObject feed = feedOf(exchange);
        if (feed == null) {
            exchange.fail(404, "feed deleted");
            return;
        }
        String userId = user.get("user_id").getAsString();
        synchronized (exchange.store) {
            JsonArray likes = feed.getAsJsonArray("likes");
            JsonElement mine = null;
            for (JsonElement like : likes) {
                if (like.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                    mine = like;
                }
            }
            if (mine != null) {
                likes.remove(mine);
            } else {
                JsonObject like = new JsonObject();
                like.addProperty("like_id", Long.parseLong(exchange.store.newId()));
                like.addProperty("feed_id", feed.get("id").getAsLong());
                like.addProperty("user_id", user.get("user_id").getAsLong());
                like.addProperty("head", text(user, "photo"));
                likes.add(like);
                notice(exchange.server, feed, user, "like", 0, "", null);
            }
        }
        exchange.ok();
    }

    private static void commentAdd(Exchange exchange, JsonObject user) throws Exception {
        JsonObject feed = feedOf(exchange);
        if (feed == null) {
            exchange.fail(404, "feed deleted");
            return;
        }
        String replyTo = exchange.param("reply_to");
        JsonObject target = replyTo == null || replyTo.isEmpty() ? null : exchange.store.users.get(replyTo);
        JsonObject comment = comment(exchange.server, user, feed, exchange.param("comment"), target);
        JsonObject data = new JsonObject();
        data.addProperty("comment_id", comment.get("id").getAsLong());
        exchange.ok(data);
    }

    private static void commentDelete(Exchange exchange, JsonObject user) throws Exception {
        JsonObject feed = feedOf(exchange);
        if (feed != null) {
            synchronized (exchange.store) {
                JsonArray comments = feed.getAsJsonArray("comments");
                for (JsonElement comment : comments) {
                    JsonObject one = comment.getAsJsonObject();
                    if (one.get("id").getAsString().equals(exchange.param("comment_id"))
                            && one.getAsJsonObject("user").get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                        comments.remove(comment);
                        break;
                    }
                }
            }
        }
        exchange.ok();
    }

    /**
     * Tells the post's author, on the push connection (packet 59, FeedCommentItemBean's fields),
     * that another member liked or commented on it.
     */
    private static void notice(StubServer server, JsonObject feed, JsonObject actor, String type, long commentId,
                               String content, JsonObject replyTo) {
        String authorId = feed.getAsJsonObject("user").get("user_id").getAsString();
        if (authorId.equals(actor.get("user_id").getAsString())) {
            return;
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("notice_id", server.store.newId());
        notice.addProperty("notice_type", type);
        notice.addProperty("feed_id", feed.get("id").getAsLong());
        notice.addProperty("comment_id", commentId);
        notice.addProperty("content", content);
        notice.addProperty("stamp", System.currentTimeMillis());
        notice.addProperty("user_id", Long.parseLong(authorId));
        notice.add("sender", person(actor));
        notice.add("replyer", replyTo == null ? new JsonObject() : person(replyTo));
        notice.addProperty("feed_type", feed.get("feed_type").getAsInt());
        notice.addProperty("imgs", feed.get("content").getAsString());
        notice.addProperty("desc", feed.get("desc").getAsString());
        server.push(authorId, 59, notice);
    }

    /** Keeps an uploaded picture and answers its addresses, one a size (all the same picture). */
    private static void photoUpload(Exchange exchange) throws Exception {
        byte[] file = exchange.files.get("file");
        if (file == null) {
            exchange.fail(400, "file is required");
            return;
        }
        String id = exchange.store.newId();
        exchange.store.<byte[]>table("photos").put(id, file);
        String url = "http://" + StubServer.HOST + ":" + exchange.server.httpPort() + "/social/photo/get.do?id=" + id;
        JsonObject data = new JsonObject();
        for (String size : new String[]{"tiny", "small", "large", "original"}) {
            data.addProperty(size, url);
        }
        exchange.ok(data);
    }
}
