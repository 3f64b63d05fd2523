package stubserver;

import com.evrovan.upd.x1.utils.NativeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Chat calls: chat messages over the push connection (type 122, answered with a type 3
 * acknowledgement and passed on to the family's other signed-in parents), chat contacts and custom
 * groups, chat pictures, favourites, the watch's friends, quick phrases and the push-token calls.
 * The watch's side (a message or a text message from the watch) is started from tests through the
 * public static methods at the end.
 */
public final class ChatHandlers {

    /** Chat types as the app numbers them (AppConfig.ChatType). */
    static final int FAMILY_CHAT = 1;
    static final int SINGLE_CHAT = 2;
    static final int CUSTOM_GROUP_CHAT = 4;

    private ChatHandlers() {
    }

    static void register(StubServer server) {
        server.onTcp(122, (connection, packet) -> receiveChat(server, connection, packet));

        server.handleUser("/timocontact/chatcontacts/getall.do", (exchange, user) -> {
            JsonObject data = new JsonObject();
            data.add("contacts", contacts(server.store, user));
            exchange.ok(data);
        });
        server.handleUser("/customizedgroup/control.do", (exchange, user) -> controlGroup(server, exchange, user));
        server.handleUser("/chat/image/upload.do", (exchange, user) -> uploadImage(server, exchange));
        server.handle("/chat/image/get.do", exchange -> {
            byte[] image = server.store.<byte[]>table("chat_images").get(String.valueOf(exchange.param("id")));
            if (image == null) {
                exchange.raw(404, "text/plain", new byte[0]);
            } else {
                exchange.raw(200, "image/png", image);
            }
        });

        registerFavors(server);
        registerFriends(server);
        registerPhrases(server);
        registerEmoticons(server);

        server.handleUser("/device/token/update.do", (exchange, user) -> {
            JsonObject token = new JsonObject();
            token.addProperty("device_token", exchange.param("device_token"));
            token.addProperty("device_type", exchange.param("device_type"));
            server.store.<JsonObject>table("push_tokens").put(user.get("user_id").getAsString(), token);
            exchange.ok();
        });
        server.handleUser("/push/app/ack.do", (exchange, user) -> {
            JsonObject ack = new JsonObject();
            ack.addProperty("user_id", user.get("user_id").getAsString());
            ack.addProperty("msg_id", exchange.param("msg_id"));
            ack.addProperty("ack_type", exchange.param("ack_type"));
            server.store.<JsonObject>table("push_acks").put(exchange.param("msg_id") + "/" + exchange.param("ack_type"), ack);
            exchange.ok();
        });
    }

    // ---- chat messages -------------------------------------------------------------------

    /** A chat message the app sent: kept, acknowledged, and passed on to the other parents. */
    private static void receiveChat(StubServer server, TcpPush.Connection connection, TcpPush.Packet packet)
            throws Exception {
        JsonObject message = chatJson(packet);
        byte[] extra = extraBytes(packet.body);
        String id = message.get("id").getAsString();
        JsonObject content = message.has("content") ? message.getAsJsonObject("content") : new JsonObject();
        JsonObject ack = new JsonObject();
        ack.addProperty("id", id);
        ack.addProperty("type", 122);
        int contentType = message.has("content_type") ? message.get("content_type").getAsInt() : 0;
        if (contentType == 1) {
            server.store.<byte[]>table("chat_voices").put(id, extra);
            String url = "/chat/voice/" + id + ".amr";
            content.addProperty("url", url);
            ack.addProperty("url", url);
        } else if (contentType == 3 && content.has("image_id")) {
            JsonObject image = server.store.<JsonObject>table("chat_image_info").get(content.get("image_id").getAsString());
            if (image != null) {
                content.addProperty("origin_url", image.get("origin_url").getAsString());
                content.addProperty("large_url", image.get("large_url").getAsString());
                content.addProperty("width", image.get("width").getAsLong());
                content.addProperty("height", image.get("height").getAsLong());
                content.addProperty("size", image.get("size").getAsLong());
            }
        }
        message.add("content", content);
        server.store.<JsonObject>table("chat_messages").put(id, message);
        connection.send(3, ack);
        for (String parent : recipients(server.store, message, connection.userId())) {
            server.push(parent, 122, chatBody(message, extra));
        }
    }

    /** The JSON of a chat packet, read by its 2-byte length (the voice bytes after it may hold any byte). */
    private static JsonObject chatJson(TcpPush.Packet packet) {
        byte[] body = packet.body;
        if (body.length > 2 && body[2] == '{') {
            int length = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
            if (length <= body.length - 2) {
                return JsonParser.parseString(new String(body, 2, length, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        return packet.json();
    }

    /** The bytes after the 2-byte length and the JSON: the voice of a voice message. */
    private static byte[] extraBytes(byte[] body) {
        if (body.length < 2) {
            return new byte[0];
        }
        int length = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
        if (body.length < 2 + length || body[2] != '{') {
            return new byte[0];
        }
        byte[] extra = new byte[body.length - 2 - length];
        System.arraycopy(body, 2 + length, extra, 0, extra.length);
        return extra;
    }

    /** A type 122 body as the app reads it: 2-byte big-endian JSON length, the JSON, the file. */
    static byte[] chatBody(JsonObject message, byte[] file) {
        byte[] json = message.toString().getBytes(StandardCharsets.UTF_8);
        byte[] data = file == null ? new byte[0] : file;
        byte[] body = new byte[2 + json.length + data.length];
        body[0] = (byte) (json.length >> 8);
        body[1] = (byte) json.length;
        System.arraycopy(json, 0, body, 2, json.length);
        System.arraycopy(data, 0, body, 2 + json.length, data.length);
        return body;
    }

    /** The parents who see a message: the family, the group's members or the chat's two ends. */
    private static List<String> recipients(Store store, JsonObject message, String senderId) {
        List<String> ids = new ArrayList<>();
        int chatType = message.has("chat_type") ? message.get("chat_type").getAsInt() : FAMILY_CHAT;
        String toId = message.has("to_id") ? message.get("to_id").getAsString() : "";
        if (chatType == CUSTOM_GROUP_CHAT) {
            JsonObject group = store.<JsonObject>table("chat_groups").get(toId);
            if (group != null) {
                for (JsonElement member : group.getAsJsonArray("member_ids")) {
                    ids.add(member.getAsString());
                }
            }
        } else if (chatType == SINGLE_CHAT) {
            ids.add(toId);
        } else {
            for (JsonObject member : store.members(store.families.get(toId))) {
                ids.add(member.get("user_id").getAsString());
            }
        }
        List<String> parents = new ArrayList<>();
        for (String id : ids) {
            JsonObject user = store.users.get(id);
            if (user != null && user.get("role_type").getAsInt() == 2 && !id.equals(senderId)) {
                parents.add(id);
            }
        }
        return parents;
    }

    // ---- contacts and custom groups --------------------------------------------------------

    /** Read by ChatContactRefreshHandler into ChatContactBean: the family chat, one chat per watch, the user's groups. */
    static JsonArray contacts(Store store, JsonObject user) {
        JsonArray contacts = new JsonArray();
        JsonObject family = store.familyOf(user);
        if (family != null) {
            JsonObject familyChat = new JsonObject();
            familyChat.addProperty("chat_id", family.get("id").getAsString());
            familyChat.addProperty("chattype", FAMILY_CHAT);
            familyChat.addProperty("name", family.has("name") ? family.get("name").getAsString() : "家庭群");
            familyChat.addProperty("authorized", 1);
            JsonArray members = new JsonArray();
            for (JsonObject member : store.members(family)) {
                members.add(contactMember(member));
            }
            familyChat.add("member", members);
            contacts.add(familyChat);
            for (JsonObject watch : store.watches(family)) {
                JsonObject single = new JsonObject();
                single.addProperty("chat_id", watch.get("user_id").getAsString());
                single.addProperty("chattype", SINGLE_CHAT);
                single.addProperty("name", watch.get("name").getAsString());
                single.addProperty("role_type", 1);
                single.addProperty("authorized", 1);
                JsonArray pair = new JsonArray();
                pair.add(contactMember(watch));
                pair.add(contactMember(user));
                single.add("member", pair);
                contacts.add(single);
            }
        }
        String userId = user.get("user_id").getAsString();
        for (JsonObject group : store.<JsonObject>table("chat_groups").values()) {
            if (group.getAsJsonArray("member_ids").contains(new JsonPrimitive(userId))) {
                JsonObject custom = new JsonObject();
                custom.addProperty("chat_id", group.get("id").getAsString());
                custom.addProperty("chattype", CUSTOM_GROUP_CHAT);
                custom.addProperty("name", group.get("name").getAsString());
                custom.addProperty("authorized", 1);
                JsonArray members = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("member_ids")) {
                    JsonObject member = store.users.get(id.getAsString());
                    if (member != null) {
                        members.add(contactMember(member));
                    }
                }
                custom.add("member", members);
                contacts.add(custom);
            }
        }
        return contacts;
    }

    private static JsonObject contactMember(JsonObject user) {
        JsonObject member = new JsonObject();
        member.addProperty("userid", user.get("user_id").getAsString());
        member.addProperty("name", user.has("name") ? user.get("name").getAsString() : "");
        member.addProperty("photo", user.has("photo") ? user.get("photo").getAsString() : "");
        member.addProperty("role_type", user.get("role_type").getAsInt());
        member.addProperty("role_name", user.has("role_name") ? user.get("role_name").getAsString() : "");
        return member;
    }

    /** operate_type 1 creates (member_ids, name), 2 renames (id, name), 3 adds and 4 removes member_ids. */
    private static void controlGroup(StubServer server, Exchange exchange, JsonObject user) throws Exception {
        Map<String, JsonObject> groups = server.store.table("chat_groups");
        int operate = Integer.parseInt(exchange.param("operate_type"));
        JsonArray ids = exchange.param("member_ids") == null ? new JsonArray()
                : JsonParser.parseString(exchange.param("member_ids")).getAsJsonArray();
        if (operate == 1) {
            JsonObject group = new JsonObject();
            group.addProperty("id", server.store.newId());
            String name = exchange.param("name");
            if (name == null) {
                List<String> names = new ArrayList<>();
                for (JsonElement id : ids) {
                    JsonObject member = server.store.users.get(id.getAsString());
                    names.add(member == null ? id.getAsString() : member.get("name").getAsString());
                }
                name = String.join("、", names);
            }
            group.addProperty("name", name);
            group.addProperty("owner", user.get("user_id").getAsString());
            JsonArray members = new JsonArray();
            for (JsonElement id : ids) {
                if (!members.contains(new JsonPrimitive(id.getAsString()))) {
                    members.add(id.getAsString());
                }
            }
            group.add("member_ids", members);
            groups.put(group.get("id").getAsString(), group);
            JsonObject data = new JsonObject();
            data.addProperty("id", Long.parseLong(group.get("id").getAsString()));
            data.addProperty("name", name);
            exchange.ok(data);
            return;
        }
        JsonObject group = groups.get(String.valueOf(exchange.param("id")));
        if (group == null) {
            exchange.fail(404, "群聊不存在");
            return;
        }
        if (operate == 2) {
            group.addProperty("name", exchange.param("name"));
        } else {
            JsonArray members = group.getAsJsonArray("member_ids");
            for (JsonElement id : ids) {
                JsonPrimitive text = new JsonPrimitive(id.getAsString());
                if (operate == 3 && !members.contains(text)) {
                    members.add(id.getAsString());
                } else if (operate == 4) {
                    members.remove(text);
                }
            }
        }
        exchange.ok();
    }

    /** A picture for a chat message; the message then names it by image_id. */
    private static void uploadImage(StubServer server, Exchange exchange) throws Exception {
        byte[] file = exchange.files.get("file");
        if (file == null) {
            exchange.fail(502, "没有图片");
            return;
        }
        String id = server.store.newId();
        server.store.<byte[]>table("chat_images").put(id, file);
        int width = 0;
        int height = 0;
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
        String url = "http://" + StubServer.HOST + ":" + server.httpPort() + "/chat/image/get.do?id=" + id;
        JsonObject data = new JsonObject();
        data.addProperty("image_id", id);
        data.addProperty("large_url", url);
        data.addProperty("small_url", url);
        data.addProperty("origin_url", url);
        data.addProperty("width", width);
        data.addProperty("height", height);
        data.addProperty("size", file.length);
        server.store.<JsonObject>table("chat_image_info").put(id, data);
        exchange.ok(data);
    }

    // ---- favourites ------------------------------------------------------------------------

    private static void registerFavors(StubServer server) {
        server.handleUser("/favor/e1/add.do", (exchange, user) -> {
            JsonObject favor = new JsonObject();
            String id = server.store.newId();
            favor.addProperty("id", Long.parseLong(id));
            favor.addProperty("userId", user.get("user_id").getAsLong());
            favor.addProperty("fromId", Long.parseLong(exchange.param("from")));
            JsonObject from = server.store.users.get(exchange.param("from"));
            favor.addProperty("fromName", from == null ? "" : from.get("name").getAsString());
            favor.addProperty("favorUrl", exchange.param("url"));
            favor.addProperty("voiceLength", parseInt(exchange.param("len")));
            favor.addProperty("type", parseInt(exchange.param("type")));
            favor.addProperty("tag", exchange.param("tag"));
            favor.addProperty("createdAt", System.currentTimeMillis());
            server.store.<JsonObject>table("favors").put(id, favor);
            JsonObject data = new JsonObject();
            data.addProperty("favorId", Long.parseLong(id));
            exchange.ok(data);
        });
        server.handleUser("/favor/e1/list.do", (exchange, user) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject favor : server.store.<JsonObject>table("favors").values()) {
                if (favor.get("userId").getAsString().equals(user.get("user_id").getAsString())) {
                    mine.add(favor);
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            int page = parseInt(exchange.param("page"));
            JsonArray favors = new JsonArray();
            for (int i = page * 10; i < Math.min(mine.size(), page * 10 + 10); i++) {
                favors.add(mine.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("favors", favors);
            exchange.ok(data);
        });
        server.handleUser("/favor/remove.do", (exchange, user) -> {
            server.store.table("favors").remove(String.valueOf(exchange.param("id")));
            exchange.ok();
        });
        server.handle("/favor/getVoice.do", exchange -> {
            JsonObject favor = server.store.<JsonObject>table("favors").get(String.valueOf(exchange.param("id")));
            byte[] voice = null;
            if (favor != null && favor.has("favorUrl")) {
                String url = favor.get("favorUrl").getAsString();
                String messageId = url.substring(url.lastIndexOf('/') + 1).replace(".amr", "");
                voice = server.store.<byte[]>table("chat_voices").get(messageId);
            }
            if (voice == null) {
                exchange.raw(404, "text/plain", new byte[0]);
            } else {
                exchange.raw(200, "application/octet-stream", NativeUtils.c(voice, 2));
            }
        });
    }

    // ---- friends of the watch --------------------------------------------------------------

    /** Friendships of watches: table "friends" holds per watch id its friends, "friend_requests" pending asks. */
    private static void registerFriends(StubServer server) {
        server.handleUser("/friendship/getfriends.do", (exchange, user) -> {
            String watchId = exchange.param("user_id");
            JsonObject data = new JsonObject();
            data.add("friends", friendsOf(server.store, watchId));
            data.addProperty("pending_num", requestsOf(server.store, watchId).size());
            exchange.ok(data);
        });
        server.handleUser("/friendship/pendings.do", (exchange, user) -> {
            JsonObject data = new JsonObject();
            data.add("pending", requestsOf(server.store, exchange.param("user_id")));
            exchange.ok(data);
        });
        server.handleUser("/friendship/addfriend/search.do", (exchange, caller) -> {
            String watchId = exchange.param("baby_id");
            JsonArray matchs = new JsonArray();
            for (JsonObject user : server.store.users.values()) {
                if (user.get("role_type").getAsInt() == 1 && user.has("phone")
                        && user.get("phone").getAsString().equals(exchange.param("phone"))) {
                    JsonObject match = friendBean(user, null);
                    match.addProperty("is_friend", isFriend(server.store, watchId, user.get("user_id").getAsString()) ? 1 : 0);
                    matchs.add(match);
                }
            }
            if (matchs.size() == 0) {
                exchange.fail(8001, "没有找到这个号码的手表");
                return;
            }
            JsonObject data = new JsonObject();
            data.add("matchs", matchs);
            exchange.ok(data);
        });
        server.handleUser("/friendship/addfriend/request.do", (exchange, user) -> {
            String watchId = exchange.param("baby_id");
            String friendId = exchange.param("friend_id");
            JsonObject watch = server.store.users.get(watchId);
            if (watch == null || !server.store.users.containsKey(friendId)) {
                exchange.fail(8002, "手表不存在");
                return;
            }
            JsonObject request = friendBean(watch, null);
            request.addProperty("request_id", Integer.parseInt(server.store.newId()));
            request.addProperty("add_time", System.currentTimeMillis());
            if (exchange.param("nick_name") != null) {
                request.addProperty("nick_name", exchange.param("nick_name"));
            }
            requestsOf(server.store, friendId).add(request);
            exchange.ok();
        });
        server.handleUser("/friendship/addfriend/confirm.do", (exchange, user) -> {
            String watchId = exchange.param("baby_id");
            String friendId = exchange.param("friend_id");
            int requestId = parseInt(exchange.param("request_id"));
            JsonObject request = null;
            for (String side : new String[]{watchId, friendId}) {
                JsonArray requests = requestsOf(server.store, side);
                for (JsonElement one : requests) {
                    if (one.getAsJsonObject().get("request_id").getAsInt() == requestId) {
                        request = one.getAsJsonObject();
                        requests.remove(one);
                        break;
                    }
                }
                if (request != null) {
                    break;
                }
            }
            if (request == null) {
                exchange.fail(8004, "申请已处理");
                return;
            }
            if ("1".equals(exchange.param("confirm_result"))) {
                String asker = request.get("user_id").getAsString();
                String answerer = asker.equals(watchId) ? friendId : watchId;
                befriend(server.store, answerer, asker, exchange.param("nick_name"));
                befriend(server.store, asker, answerer, request.has("nick_name") ? request.get("nick_name").getAsString() : null);
            }
            exchange.ok();
        });
        server.handleUser("/friendship/delete.do", (exchange, user) -> {
            String watchId = exchange.param("baby_id");
            String friendId = exchange.param("friend_id");
            unfriend(server.store, watchId, friendId);
            unfriend(server.store, friendId, watchId);
            exchange.ok();
        });
        server.handleUser("/friendship/nickname/control.do", (exchange, user) -> {
            for (JsonElement one : friendsOf(server.store, exchange.param("baby_id"))) {
                JsonObject friend = one.getAsJsonObject();
                if (friend.get("user_id").getAsString().equals(exchange.param("friend_id"))) {
                    friend.addProperty("name", exchange.param("nickname"));
                }
            }
            exchange.ok();
        });
        server.handleUser("/friendship/getfriend.do", (exchange, user) -> {
            for (JsonElement one : friendsOf(server.store, exchange.param("user_id"))) {
                if (one.getAsJsonObject().get("user_id").getAsString().equals(exchange.param("friend_id"))) {
                    exchange.ok(one);
                    return;
                }
            }
            JsonObject other = server.store.users.get(String.valueOf(exchange.param("friend_id")));
            if (other == null) {
                exchange.fail(8002, "手表不存在");
            } else {
                JsonObject bean = friendBean(other, null);
                bean.addProperty("is_friend", 0);
                exchange.ok(bean);
            }
        });
    }

    /** Read through Gson into TMFriendBean. */
    private static JsonObject friendBean(JsonObject watch, String nickName) {
        JsonObject bean = new JsonObject();
        bean.addProperty("user_id", watch.get("user_id").getAsLong());
        bean.addProperty("name", nickName != null ? nickName : watch.get("name").getAsString());
        bean.addProperty("photo", watch.has("photo") ? watch.get("photo").getAsString() : "");
        bean.addProperty("gender", watch.get("gender").getAsString());
        bean.addProperty("phone", watch.has("phone") ? watch.get("phone").getAsString() : "");
        return bean;
    }

    public static JsonArray friendsOf(Store store, String watchId) {
        return store.<JsonArray>table("friends").computeIfAbsent(String.valueOf(watchId), key -> new JsonArray());
    }

    public static JsonArray requestsOf(Store store, String watchId) {
        return store.<JsonArray>table("friend_requests").computeIfAbsent(String.valueOf(watchId), key -> new JsonArray());
    }

    private static void befriend(Store store, String watchId, String friendId, String nickName) {
        JsonObject friend = store.users.get(friendId);
        if (friend == null) {
            return;
        }
        unfriend(store, watchId, friendId);
        JsonObject bean = friendBean(friend, nickName == null || nickName.isEmpty() ? null : nickName);
        bean.addProperty("is_friend", 1);
        bean.addProperty("add_time", System.currentTimeMillis());
        friendsOf(store, watchId).add(bean);
    }

    private static boolean isFriend(Store store, String watchId, String friendId) {
        for (JsonElement one : friendsOf(store, watchId)) {
            if (one.getAsJsonObject().get("user_id").getAsString().equals(friendId)) {
                return true;
            }
        }
        return false;
    }

    private static void unfriend(Store store, String watchId, String friendId) {
        JsonArray friends = friendsOf(store, watchId);
        for (JsonElement one : friends) {
            if (one.getAsJsonObject().get("user_id").getAsString().equals(friendId)) {
                friends.remove(one);
                return;
            }
        }
    }

    // ---- quick phrases ---------------------------------------------------------------------

    private static void registerPhrases(StubServer server) {
        server.handleUser("/shortcutPhrase/get.do", (exchange, user) -> {
            JsonArray phrases = server.store.<JsonArray>table("shortcut_phrases").get(String.valueOf(exchange.param("user_id")));
            JsonObject data = new JsonObject();
            data.add("shortcut_phrase", phrases == null ? new JsonArray() : phrases);
            exchange.ok(data);
        });
        server.handleUser("/shortcutPhrase/set.do", (exchange, user) -> {
            JsonArray phrases = JsonParser.parseString(exchange.param("shortcut_phrase")).getAsJsonArray();
            server.store.<JsonArray>table("shortcut_phrases").put(exchange.param("user_id"), phrases);
            exchange.ok();
        });
    }

    // ---- emoticon packages ------------------------------------------------------------------

    /**
     * The emoticon packages the service offers, by package id (table "emoticon_packages", in the
     * shape EmotionPackageBean reads: name, package_id, version, emoticons). A package newer than
     * the version the app has (none sent: any) is answered whole; else the answer has no data.
     */
    private static void registerEmoticons(StubServer server) {
        server.handleUser("/emoticon/package/info.do", (exchange, user) -> {
            JsonObject offered = server.store.<JsonObject>table("emoticon_packages").get(String.valueOf(exchange.param("package")));
            if (offered != null && offered.get("version").getAsInt() > parseInt(exchange.param("version"))) {
                exchange.ok(offered.deepCopy());
            } else {
                exchange.ok();
            }
        });
    }

    private static int parseInt(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    // ---- the watch's side, started from tests ----------------------------------------------

    /**
     * The watch says something in its family chat: a text (contentType 2) or a voice message
     * (contentType 1, voice bytes). Pushed to every signed-in parent of the family; returns the
     * message id.
     */
    public static String watchSays(StubServer server, String watchId, int contentType, String text, byte[] voice,
                                   int voiceLength) {
        JsonObject watch = server.store.users.get(watchId);
        String familyId = watch.get("family_id").getAsString();
        JsonObject message = new JsonObject();
        String id = watchId + "_" + server.store.newId();
        message.addProperty("id", id);
        message.addProperty("chat_type", FAMILY_CHAT);
        message.addProperty("content_type", contentType);
        message.addProperty("from_user_id", Long.parseLong(watchId));
        message.addProperty("to_id", Long.parseLong(familyId));
        message.addProperty("stamp", System.currentTimeMillis());
        JsonObject content = new JsonObject();
        if (contentType == 1) {
            content.addProperty("voice_length", voiceLength);
            content.addProperty("url", "/chat/voice/" + id + ".amr");
            server.store.<byte[]>table("chat_voices").put(id, voice);
        } else {
            content.addProperty("text", text);
        }
        message.add("content", content);
        server.store.<JsonObject>table("chat_messages").put(id, message);
        for (String parent : recipients(server.store, message, watchId)) {
            server.push(parent, 122, chatBody(message, contentType == 1 ? voice : null));
        }
        return id;
    }

    /** The watch received a text message from a phone: a notice for the parents' message box. */
    public static void watchGotSms(StubServer server, String watchId, String phone, String text) {
        JsonObject watch = server.store.users.get(watchId);
        for (JsonObject member : server.store.members(server.store.families.get(watch.get("family_id").getAsString()))) {
            if (member.get("role_type").getAsInt() == 2) {
                JsonObject notice = new JsonObject();
                notice.addProperty("chat_type", "notice");
                notice.addProperty("notice_type", "sms");
                notice.addProperty("from_user_id", watchId);
                notice.addProperty("user_id", member.get("user_id").getAsString());
                notice.addProperty("family_id", watch.get("family_id").getAsString());
                notice.addProperty("phone", phone);
                notice.addProperty("content", text);
                notice.addProperty("stamp", System.currentTimeMillis());
                server.push(member.get("user_id").getAsString(), 34, notice);
            }
        }
    }

    /** Another watch asks the watch to be its friend; returns the request id. */
    public static int watchAsksFriend(StubServer server, String fromWatchId, String toWatchId) {
        JsonObject request = friendBean(server.store.users.get(fromWatchId), null);
        int requestId = Integer.parseInt(server.store.newId());
        request.addProperty("request_id", requestId);
        request.addProperty("add_time", System.currentTimeMillis());
        requestsOf(server.store, toWatchId).add(request);
        return requestId;
    }

    /** Messages the app sent or the watch said, by id. */
    public static Map<String, JsonObject> messages(StubServer server) {
        return server.store.table("chat_messages");
    }
}
