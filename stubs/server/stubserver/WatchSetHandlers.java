/*
 * Registers each path with handleUser, so a handler runs only for a signed-in caller. Most
 * handlers begin with familyWatch, which returns null once the call has been refused, for instance
 * with 404 when the member is not a watch. The public static methods let a test act as the watch,
 * filling tables the handlers later read, such as games, recent_calls, wifi_nearby and wifi_flow.
 * Records are changed in place, while list answers are built fresh: recent calls come out
 * reversed, and versions newer than the sent stamp are prepended so the newest comes first.
 * wifiSearch and wifiSet answer the call first, then push their result as type 123 to the caller's
 * connections.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calls of the watch's own settings, each on a watch of the caller's family (user_id).
 * Volume (1..5), brightness (1..5) and wearing hand (1 left, 2 right) are kept on the watch's
 * record as status_volume, status_bright and status_hand, which /timo/status.do reports.
 * Games: what each watch plays (table "games": game, stamp, last); stop clears the game and keeps
 * it as last, start plays the last one again. Firmware: the watch's history and the offered update
 * are HomeHandlers' tables "firmware" (newest last) and "firmware_news"; version/get answers, per
 * watch, the versions newer than the stamp the app sent, newest first, and the offer; update starts
 * the offered update (state 2, downloading from 0%). SIM charge: bill orders are kept per watch
 * (table "bill_orders": sub_type 0 charge, 1 data flow, 2 the typed command, content).
 * Shut-down: the watch is told to turn off and goes offline (timo_online answers whether it was
 * online to hear it). Unbind: the watch leaves the caller's family.
 * Privacy: a watch's open switch (table "privacy"); its friend_shake is the watch setting
 * friend_radar_switch (/watchsetting/set.do, table "watch_settings"). SOS messages: the account's
 * sos_switch (table "sos", on until switched off). Recent calls: what the watch reports
 * (table "recent_calls": id, phone, in, stamp), newest first. Wifi: search has the watch scan the
 * networks it sees (table "wifi_nearby") and push them to the caller (type 123, sub_type 13);
 * query answers the data the watch saved on wifi (flow_size in bytes, flow_save_mode); set keeps
 * the networks the app adds (op_type 1) or removes (op_type 2) per watch (table "wifis"), and on
 * an add the watch pushes whether it joined (sub_type 10: it sees the network, password matches).
 */
public final class WatchSetHandlers {

    private WatchSetHandlers() {
    }

    static void register(StubServer server) {
        server.handleUser("/volume/control.do", (exchange, user) -> setStatus(exchange, user, "volume", "status_volume"));
        server.handleUser("/bright/control.do", (exchange, user) -> setStatus(exchange, user, "bright", "status_bright"));
        server.handleUser("/hand/control.do", (exchange, user) -> setStatus(exchange, user, "hand", "status_hand"));
        server.handleUser("/game/status.do", WatchSetHandlers::gameStatus);
        server.handleUser("/game/control.do", WatchSetHandlers::gameControl);
        server.handleUser("/timo/version/get.do", WatchSetHandlers::versionGet);
        server.handleUser("/timo/version/update.do", WatchSetHandlers::versionUpdate);
        server.handleUser("/timo/bill.do", WatchSetHandlers::bill);
        server.handleUser("/timo/shutdown.do", WatchSetHandlers::shutdown);
        server.handleUser("/timo/unbind.do", WatchSetHandlers::unbind);
        server.handleUser("/friendship/privacy/get.do", WatchSetHandlers::privacyGet);
        server.handleUser("/friendship/privacy/control.do", WatchSetHandlers::privacyControl);
        server.handleUser("/sos/info.do", WatchSetHandlers::sosInfo);
        server.handleUser("/sos/control.do", WatchSetHandlers::sosControl);
        server.handleUser("/timocontact/recent.do", WatchSetHandlers::recentCalls);
        server.handleUser("/wifi/search.do", WatchSetHandlers::wifiSearch);
        server.handleUser("/wifi/query.do", WatchSetHandlers::wifiQuery);
        server.handleUser("/wifi/set.do", WatchSetHandlers::wifiSet);
    }

    /** The watch (user_id) if it is in the caller's family; else answers the call as refused. */
    static JsonObject familyWatch(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = exchange.familyMember(user, "user_id", "watch");
        if (watch != null && watch.get("role_type").getAsInt() != 1) {
            exchange.fail(404, "No such watch in your family");
            return null;
        }
        return watch;
    }

    /** Answers a family watch's (user_id) row of table, or an empty object where it has none. */
    static void answerWatchRow(Exchange exchange, JsonObject user, String table) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch != null) {
            JsonObject row = exchange.store.<JsonObject>table(table).get(watch.get("user_id").getAsString());
            exchange.ok(row == null ? new JsonObject() : row.deepCopy());
        }
    }

    private static void setStatus(Exchange exchange, JsonObject user, String param, String field) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        String value = exchange.param(param);
        if (value == null) {
            exchange.fail(400, param + " is required");
            return;
        }
        synchronized (exchange.store) {
            watch.addProperty(field, Integer.parseInt(value));
        }
        exchange.ok();
    }

    /** The watch starts playing a game (as the watch reports it). */
    public static void watchPlays(StubServer server, String watchId, String game) {
        JsonObject status = games(server).computeIfAbsent(watchId, key -> new JsonObject());
        status.addProperty("game", game);
        status.addProperty("stamp", System.currentTimeMillis());
    }

    /** What the watch plays now, or null. */
    public static String game(StubServer server, String watchId) {
        JsonObject status = games(server).get(watchId);
        return status == null || !status.has("game") ? null : status.get("game").getAsString();
    }

    private static Map<String, JsonObject> games(StubServer server) {
        return server.store.table("games");
    }

    private static void gameStatus(Exchange exchange, JsonObject user) throws Exception {
        JsonArray statuses = new JsonArray();
        for (JsonObject watch : exchange.store.watches(exchange.store.familyOf(user))) {
            String id = watch.get("user_id").getAsString();
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", id);
            JsonObject status = games(exchange.server).get(id);
            if (status != null && status.has("game")) {
                entry.addProperty("game", status.get("game").getAsString());
                entry.addProperty("stamp", status.get("stamp").getAsString());
            }
            statuses.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("statuses", statuses);
        exchange.ok(data);
    }

    private static void gameControl(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        String id = watch.get("user_id").getAsString();
        JsonObject status = games(exchange.server).computeIfAbsent(id, key -> new JsonObject());
        String op = exchange.param("op");
        synchronized (exchange.store) {
            if ("stop".equals(op) && status.has("game")) {
                status.add("last", status.remove("game"));
            } else if ("start".equals(op) && status.has("last")) {
                status.add("game", status.get("last"));
                status.addProperty("stamp", System.currentTimeMillis());
            } else if (!"start".equals(op) && !"stop".equals(op)) {
                exchange.fail(400, "op is start or stop");
                return;
            }
        }
        exchange.ok();
    }

    private static void versionGet(Exchange exchange, JsonObject user) throws Exception {
        JsonArray data = new JsonArray();
        for (JsonObject watch : exchange.store.watches(exchange.store.familyOf(user))) {
            String id = watch.get("user_id").getAsString();
            String sent = exchange.param(id);
            long since = sent == null ? 0 : Long.parseLong(sent);
            List<JsonElement> newer = new ArrayList<>();
            JsonArray history = exchange.store.<JsonArray>table("firmware").get(id);
            if (history != null) {
                for (JsonElement version : history) {
                    if (version.getAsJsonObject().get("stamp").getAsLong() > since) {
                        newer.add(0, version);
                    }
                }
            }
            JsonArray versions = new JsonArray();
            newer.forEach(versions::add);
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", id);
            entry.add("versions", versions);
            JsonObject news = exchange.store.<JsonObject>table("firmware_news").get(id);
            if (news != null) {
                entry.addProperty("news", news.toString());
            }
            data.add(entry);
        }
        exchange.ok(data);
    }

    private static void versionUpdate(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        JsonObject news = exchange.store.<JsonObject>table("firmware_news").get(watch.get("user_id").getAsString());
        if (news == null) {
            exchange.fail(404, "No update for this watch");
            return;
        }
        synchronized (exchange.store) {
            news.addProperty("state", 2);
            news.addProperty("download_percent", 0);
        }
        exchange.ok();
    }

    /** The bill queries the app sent for the watch, oldest first. */
    public static JsonArray billOrders(StubServer server, String watchId) {
        JsonArray orders = server.store.<JsonArray>table("bill_orders").get(watchId);
        return orders == null ? new JsonArray() : orders;
    }

    /** The watch got the operator's answer to a bill query: a "bill" notice (type 34) to each parent. */
    public static void watchAnswersBill(StubServer server, String watchId, String text) {
        JsonObject watch = server.store.users.get(watchId);
        for (JsonObject member : server.store.members(server.store.familyOf(watch))) {
            if (member.get("role_type").getAsInt() == 2) {
                JsonObject notice = new JsonObject();
                notice.addProperty("chat_type", "notice");
                notice.addProperty("notice_type", "bill");
                notice.addProperty("from_user_id", watchId);
                notice.addProperty("user_id", member.get("user_id").getAsString());
                notice.addProperty("content", text);
                notice.addProperty("stamp", System.currentTimeMillis());
                server.push(member.get("user_id").getAsString(), 34, notice);
            }
        }
    }

    private static void bill(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        JsonObject order = new JsonObject();
        order.addProperty("sub_type", Integer.parseInt(exchange.param("sub_type")));
        order.addProperty("content", exchange.param("content"));
        order.addProperty("stamp", System.currentTimeMillis());
        exchange.store.<JsonArray>table("bill_orders")
                .computeIfAbsent(watch.get("user_id").getAsString(), key -> new JsonArray()).add(order);
        exchange.ok();
    }

    private static void shutdown(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        JsonObject data = new JsonObject();
        synchronized (exchange.store) {
            data.addProperty("timo_online", watch.get("online").getAsInt());
            watch.addProperty("online", 0);
        }
        exchange.ok(data);
    }

    private static void unbind(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        exchange.store.leave(exchange.store.familyOf(watch), watch);
        exchange.ok();
    }

    private static void privacyGet(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        String id = watch.get("user_id").getAsString();
        Integer open = exchange.store.<Integer>table("privacy").get(id);
        JsonObject settings = exchange.store.<JsonObject>table("watch_settings").get(id);
        JsonObject data = new JsonObject();
        data.addProperty("open", open == null ? 0 : open);
        data.addProperty("friend_shake", settings != null && settings.has("friend_radar_switch")
                ? settings.get("friend_radar_switch").getAsInt() : 0);
        exchange.ok(data);
    }

    private static void privacyControl(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        exchange.store.<Integer>table("privacy").put(watch.get("user_id").getAsString(), Integer.parseInt(exchange.param("open")));
        exchange.ok(new JsonObject());
    }

    /** The account's SOS message switch: 1 on (as never set), 0 off. */
    public static int sosSwitch(StubServer server, String userId) {
        Integer value = server.store.<Integer>table("sos").get(userId);
        return value == null ? 1 : value;
    }

    private static void sosInfo(Exchange exchange, JsonObject user) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("sos_switch", sosSwitch(exchange.server, user.get("user_id").getAsString()));
        exchange.ok(data);
    }

    private static void sosControl(Exchange exchange, JsonObject user) throws Exception {
        exchange.store.<Integer>table("sos").put(user.get("user_id").getAsString(), Integer.parseInt(exchange.param("sos_switch")));
        exchange.ok();
    }

    /** A call the watch had: in is 0 outgoing, 1 incoming, 2 listening in, 3 a stranger's, intercepted. */
    public static void watchHadCall(StubServer server, String watchId, String phone, int in) {
        JsonObject call = new JsonObject();
        call.addProperty("id", server.store.newId());
        call.addProperty("phone", phone);
        call.addProperty("in", in);
        call.addProperty("stamp", System.currentTimeMillis());
        server.store.<JsonArray>table("recent_calls").computeIfAbsent(watchId, key -> new JsonArray()).add(call);
    }

    private static void recentCalls(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        JsonArray calls = exchange.store.<JsonArray>table("recent_calls").get(watch.get("user_id").getAsString());
        JsonArray recents = new JsonArray();
        if (calls != null) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                recents.add(calls.get(i));
            }
        }
        JsonObject data = new JsonObject();
        data.add("recents", recents);
        exchange.ok(data);
    }

    /** A network the watch can see; an empty password means an open network. */
    public static void watchSeesWifi(StubServer server, String watchId, String ssid, String bssid, String password) {
        JsonObject wifi = new JsonObject();
        wifi.addProperty("ssid", ssid);
        wifi.addProperty("bssid", bssid);
        wifi.addProperty("auth_mode", password.isEmpty() ? "OPEN" : "WPA2-PSK");
        wifi.addProperty("passwd_needed", password.isEmpty() ? 0 : 1);
        wifi.addProperty("rssi", -50);
        wifi.addProperty("passwd", password);
        server.store.<JsonArray>table("wifi_nearby").computeIfAbsent(watchId, key -> new JsonArray()).add(wifi);
    }

    private static void wifiSearch(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        exchange.ok(new JsonObject());
        String watchId = watch.get("user_id").getAsString();
        JsonArray seen = new JsonArray();
        for (JsonElement one : exchange.store.<JsonArray>table("wifi_nearby").getOrDefault(watchId, new JsonArray())) {
            JsonObject wifi = one.getAsJsonObject().deepCopy();
            wifi.remove("passwd");
            seen.add(wifi);
        }
        JsonObject data = new JsonObject();
        data.addProperty("baby_id", watchId);
        data.add("wifis", seen);
        pushCommon(exchange, user, 13, data);
    }

    /** A push of type 123 to the caller: {sub_type, data}. */
    private static void pushCommon(Exchange exchange, JsonObject user, int subType, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("sub_type", subType);
        body.add("data", data);
        exchange.server.push(user.get("user_id").getAsString(), 123, body);
    }

    /** The data the watch saved by using wifi, as the watch reports it. */
    public static void watchSavedFlow(StubServer server, String watchId, int bytes) {
        JsonObject flow = new JsonObject();
        flow.addProperty("flow_size", bytes);
        flow.addProperty("flow_save_mode", 0);
        server.store.<JsonObject>table("wifi_flow").put(watchId, flow);
    }

    private static void wifiQuery(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch != null) {
            JsonObject flow = exchange.store.<JsonObject>table("wifi_flow").get(watch.get("user_id").getAsString());
            exchange.ok(flow == null ? new JsonObject() : flow);
        }
    }

    /** The networks kept for the watch, as the app set them. */
    public static JsonArray wifis(StubServer server, String watchId) {
        JsonArray wifis = server.store.<JsonArray>table("wifis").get(watchId);
        return wifis == null ? new JsonArray() : wifis;
    }

    private static void wifiSet(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        JsonArray wifis = exchange.store.<JsonArray>table("wifis").computeIfAbsent(watch.get("user_id").getAsString(), key -> new JsonArray());
        String ssid = exchange.param("ssid");
        for (JsonElement wifi : wifis) {
            if (wifi.getAsJsonObject().get("ssid").getAsString().equals(ssid)) {
                wifis.remove(wifi);
                break;
            }
        }
        JsonObject wifi = new JsonObject();
        if ("1".equals(exchange.param("op_type"))) {
            wifi.addProperty("id", exchange.store.newId());
            for (String name : new String[]{"ssid", "bssid", "auth_mode", "passwd", "passwd_needed", "type"}) {
                wifi.addProperty(name, exchange.param(name));
            }
            wifis.add(wifi);
        }
        exchange.ok(new JsonObject());
        if (wifi.has("id")) {
            boolean joined = false;
            for (JsonElement one : exchange.store.<JsonArray>table("wifi_nearby").getOrDefault(watch.get("user_id").getAsString(), new JsonArray())) {
                JsonObject seen = one.getAsJsonObject();
                joined |= seen.get("ssid").getAsString().equals(ssid) && seen.get("passwd").getAsString().equals(exchange.param("passwd"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", wifi.get("id").getAsString());
            result.addProperty("baby_id", watch.get("user_id").getAsString());
            result.addProperty("ssid", ssid);
            result.addProperty("type", exchange.param("type"));
            result.addProperty("op_type", 1);
            result.addProperty("op_res", joined ? 1 : 0);
            result.addProperty("auth_res", joined ? 1 : 3);
            pushCommon(exchange, user, 10, result);
        }
    }
}
