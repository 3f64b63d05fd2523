package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Media calls: the watch's cloud album and video call invitations.
 * Cloud album: a watch's backed-up photos and videos, kept per watch (baby_id) newest first, each
 * {id, type "photo"/"video", time, size, length} with its file served at /cloud/file/ID; the list
 * answers the page older than "time" (0: the newest) in PreferenceStore.getCloudAlbum's shape,
 * with the storage figures in MB counted from what is kept; delete takes the ids as a JSON array;
 * set keeps the upload mode (1 Wi-Fi only, 2 Wi-Fi and mobile data). The watch's side (its
 * uploads) is watchBacksUp, called by tests.
 * Published videos: the app uploads a feed's video in chunks (count, index from 0, id the feed's
 * id); each is answered with the next index wanted, and once all are in with next_index -1 and the
 * url where the joined video is served.
 * Video calls: an invitation (push type 123, sub_type 28, type "invite") is answered to the caller
 * with "invite_resp": stat 1 for each invited watch that is online, 2 for one that is offline.
 * Wake words: each recording the app uploads (id, sub, the sound as "file") is kept for its user,
 * {id, sub, size, sound_id} with the sound in table "awakenSounds"; the coin call pays one coin for
 * each full set of three recordings not yet paid (code 200), else answers 201 (nothing owed).
 */
public final class MediaHandlers {
    static final int PAGE_SIZE = 20;
    static final long QUOTA_BYTES = 1024L * 1024L * 1024L;

    private MediaHandlers() {
    }

    static void register(StubServer server) {
        server.handleUser("/cloud/image/list.do", MediaHandlers::cloudList);
        server.handleUser("/cloud/image/delete.do", MediaHandlers::cloudDelete);
        server.handleUser("/cloud/image/set.do", MediaHandlers::cloudSet);
        server.handleUser("/social/feed/video/upload.do", MediaHandlers::videoUpload);
        server.handleUser("/awaken/upload.do", MediaHandlers::awakenUpload);
        server.handleUser("/awaken/coin.do", MediaHandlers::awakenCoin);
        server.onTcp(123, (connection, packet) -> {
            JsonObject message = packet.json();
            if (!message.has("sub_type") || message.get("sub_type").getAsInt() != 28) {
                return;
            }
            JsonElement data = message.get("data");
            JsonObject request = data.isJsonPrimitive() ? JsonParser.parseString(data.getAsString()).getAsJsonObject()
                    : data.getAsJsonObject();
            if ("invite".equals(request.get("type").getAsString())) {
                answerInvite(server, connection, request.getAsJsonObject("data"));
            }
        });
    }

    /** The watch backs up a photo or video of the given size; answers the kept item. */
    public static JsonObject watchBacksUp(StubServer server, String watchId, byte[] content, boolean video, int lengthSeconds) {
        JsonObject item = new JsonObject();
        String id = server.store.newId();
        item.addProperty("id", id);
        item.addProperty("type", video ? "video" : "photo");
        item.addProperty("time", System.currentTimeMillis() + Long.parseLong(id));
        item.addProperty("size", content.length);
        item.addProperty("length", lengthSeconds);
        server.store.<byte[]>table("cloudFiles").put(id, content);
        server.handle("/cloud/file/" + id, exchange -> {
            byte[] file = exchange.store.<byte[]>table("cloudFiles").get(id);
            exchange.raw(file == null ? 404 : 200, video ? "video/mp4" : "image/jpeg", file == null ? new byte[0] : file);
        });
        synchronized (server.store) {
            album(server, watchId).add(0, item);
        }
        return item;
    }

    /** The watch's kept items, newest first. */
    public static List<JsonObject> album(StubServer server, String watchId) {
        Map<String, List<JsonObject>> albums = server.store.table("cloudAlbums");
        return albums.computeIfAbsent(watchId, id -> new ArrayList<>());
    }

    /** The watch's upload mode as last set, 0 if never. */
    public static int uploadMode(StubServer server, String watchId) {
        Integer mode = server.store.<Integer>table("cloudUploadModes").get(watchId);
        return mode == null ? 0 : mode;
    }

    private static void cloudList(Exchange exchange, JsonObject user) throws Exception {
        String watchId = exchange.param("baby_id");
        long before = Long.parseLong(exchange.param("time") == null ? "0" : exchange.param("time"));
        String base = "http://" + StubServer.HOST + ":" + exchange.server.httpPort() + "/cloud/file/";
        JsonArray medias = new JsonArray();
        boolean more = false;
        long used;
        synchronized (exchange.store) {
            for (JsonObject item : album(exchange.server, watchId)) {
                if (before != 0 && item.get("time").getAsLong() >= before) {
                    continue;
                }
                if (medias.size() == PAGE_SIZE) {
                    more = true;
                    break;
                }
                JsonObject media = item.deepCopy();
                String file = base + item.get("id").getAsString();
                media.addProperty("tiny_url", file);
                media.addProperty("large_url", file);
                if ("video".equals(item.get("type").getAsString())) {
                    media.addProperty("video_url", file);
                }
                medias.add(media);
            }
            used = usedBytes(exchange.server, watchId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("switch", 1);
        data.addProperty("storage_used", megabytes(used));
        data.addProperty("storage_remain", megabytes(QUOTA_BYTES - used));
        data.addProperty("storage_total", megabytes(QUOTA_BYTES));
        data.addProperty("has_more", more ? 1 : 0);
        data.addProperty("upload_mode", uploadMode(exchange.server, watchId));
        data.addProperty("free_space", used < QUOTA_BYTES ? 1 : 0);
        data.add("medias", medias);
        exchange.ok(data);
    }

    private static void cloudDelete(Exchange exchange, JsonObject user) throws Exception {
        String watchId = exchange.param("baby_id");
        List<String> ids = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(exchange.param("id")).getAsJsonArray()) {
            ids.add(id.getAsString());
        }
        long used;
        synchronized (exchange.store) {
            album(exchange.server, watchId).removeIf(item -> ids.contains(item.get("id").getAsString()));
            used = usedBytes(exchange.server, watchId);
        }
        for (String id : ids) {
            exchange.store.table("cloudFiles").remove(id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("storage_used", megabytes(used));
        exchange.ok(data);
    }

    private static void cloudSet(Exchange exchange, JsonObject user) throws Exception {
        exchange.store.<Integer>table("cloudUploadModes").put(exchange.param("baby_id"), Integer.parseInt(exchange.param("mode")));
        exchange.ok();
    }

    /** The joined video of a feed once every chunk is in, or null. */
    public static byte[] publishedVideo(StubServer server, String feedId) {
        return server.store.<byte[]>table("videos").get(feedId);
    }

    private static void videoUpload(Exchange exchange, JsonObject user) throws Exception {
        String feedId = exchange.param("id");
        int count = Integer.parseInt(exchange.param("count"));
        int index = Integer.parseInt(exchange.param("index"));
        byte[] chunk = exchange.files.get("file");
        if (chunk == null || index < 0 || index >= count) {
            exchange.fail(400, "file, count and index are required");
            return;
        }
        Map<String, byte[][]> uploads = exchange.store.table("videoChunks");
        JsonObject data = new JsonObject();
        synchronized (exchange.store) {
            byte[][] chunks = uploads.computeIfAbsent(feedId, id -> new byte[count][]);
            chunks[index] = chunk;
            int next = -1;
            for (int i = 0; i < chunks.length && next < 0; i++) {
                if (chunks[i] == null) {
                    next = i;
                }
            }
            data.addProperty("next_index", next);
            if (next < 0) {
                java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
                for (byte[] part : chunks) {
                    joined.write(part);
                }
                exchange.store.<byte[]>table("videos").put(feedId, joined.toByteArray());
                uploads.remove(feedId);
                String path = "/social/video/" + feedId + ".mp4";
                exchange.server.handle(path, served -> served.raw(200, "video/mp4", publishedVideo(served.server, feedId)));
                data.addProperty("url", "http://" + StubServer.HOST + ":" + exchange.server.httpPort() + path);
            }
        }
        exchange.ok(data);
    }

    /** The wake-word recordings a user uploaded, oldest first. */
    public static List<JsonObject> wakeWords(StubServer server, String userId) {
        Map<String, List<JsonObject>> kept = server.store.table("awakenRecords");
        return kept.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    private static void awakenUpload(Exchange exchange, JsonObject user) throws Exception {
        byte[] sound = exchange.files.get("file");
        if (sound == null || exchange.param("id") == null) {
            exchange.fail(400, "file and id are required");
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", exchange.param("id"));
        record.addProperty("sub", exchange.param("sub"));
        record.addProperty("size", sound.length);
        synchronized (exchange.store) {
            String soundId = exchange.store.newId();
            exchange.store.<byte[]>table("awakenSounds").put(soundId, sound);
            record.addProperty("sound_id", soundId);
            wakeWords(exchange.server, user.get("user_id").getAsString()).add(record);
        }
        exchange.ok();
    }

    private static void awakenCoin(Exchange exchange, JsonObject user) throws Exception {
        String userId = user.get("user_id").getAsString();
        Map<String, Integer> paid = exchange.store.table("awakenCoins");
        boolean owed;
        synchronized (exchange.store) {
            int coins = paid.getOrDefault(userId, 0);
            owed = wakeWords(exchange.server, userId).size() / 3 > coins;
            if (owed) {
                paid.put(userId, coins + 1);
            }
        }
        if (owed) {
            exchange.ok();
        } else {
            exchange.fail(201, "no coin owed");
        }
    }

    private static long usedBytes(StubServer server, String watchId) {
        long used = 0;
        for (JsonObject item : album(server, watchId)) {
            used += item.get("size").getAsLong();
        }
        return used;
    }

    private static String megabytes(long bytes) {
        return String.format(java.util.Locale.ROOT, "%.2fM", bytes / (1024.0 * 1024.0));
    }

    private static void answerInvite(StubServer server, TcpPush.Connection caller, JsonObject invite) throws Exception {
        JsonArray answers = new JsonArray();
        for (JsonElement to : invite.getAsJsonArray("to_ids")) {
            JsonObject watch = server.store.users.get(to.getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("to_id", to.getAsLong());
            answer.addProperty("stat", watch != null && watch.has("online") && watch.get("online").getAsInt() == 1 ? 1 : 2);
            answer.addProperty("camera_stat", 1);
            answers.add(answer);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("stamp", invite.has("stamp") ? invite.get("stamp").getAsLong() : 0);
        resp.addProperty("from_user_id", invite.get("from_user_id").getAsLong());
        resp.addProperty("server_stamp", System.currentTimeMillis() / 1000);
        resp.add("resp", answers);
        JsonObject bean = new JsonObject();
        bean.addProperty("type", "invite_resp");
        bean.add("data", resp);
        JsonObject body = new JsonObject();
        body.addProperty("sub_type", 28);
        body.add("data", bean);
        caller.send(123, body);
    }
}
