/*
 * Registers the start-up calls on the server, answering them from the server's ports and the
 * shared store. User, family, watch and permission answers are built under the store's lock from
 * deep copies, so the stored records are not changed by them.
 */
package stubserver;

import com.evrovan.upd.x1.utils.NativeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The calls the app makes as it starts: the service config with the server addresses and the
 * newest app release (config.do, ServerApi.checkVersion), the clock (time/sync.do), the loading
 * picture (social/loading/get.do, ServerApi.fetchConfig), the usage pings (ping.gif, ReportUtils),
 * whether the service wants the app's log files (file/log/app/status/query.do, asked when a screen
 * opens; this service never asks), the app's network log lines (log/info.do, kept decoded in the
 * table "app_logs"), the hot-fix patch query (hotfix/get/patch.do: no patch), the passport's
 * settings (mapp/conf/fetch), and with a token the user and family (user/info/get.do), the
 * family's watches (timo/status.do) and the features a watch supports (timo/feature/support.do).
 */
final class StartHandlers {

    private StartHandlers() {
    }

    static void register(StubServer server) {
        server.handle("/config.do", exchange -> exchange.ok(config(server)));
        server.handle("/time/sync.do", exchange -> {
            JsonObject data = new JsonObject();
            data.addProperty("time_stamp", System.currentTimeMillis());
            exchange.ok(data);
        });
        server.handle("/file/log/app/status/query.do", exchange -> exchange.ok());
        server.handle("/log/info.do", exchange -> {
            server.store.<String>table("app_logs").put(server.store.newId(), exchange.decoded("message"));
            exchange.ok();
        });
        server.handle("/ping.gif", exchange -> exchange.raw(200, "image/gif", new byte[0]));
        server.handle("/social/loading/get.do", exchange -> {
            if (server.store.loadingImage == null) {
                exchange.ok();
            } else {
                exchange.ok(server.store.loadingImage);
            }
        });
        server.handleUser("/user/info/get.do", (exchange, user) -> exchange.ok(userInfo(server.store, user)));
        server.handleUser("/timo/status.do", (exchange, user) -> exchange.ok(watchStatus(server.store, user)));
        // No patch is ever offered: the store holds none (HotFixQueryCallback reads is_match).
        server.handle("/hotfix/get/patch.do", exchange -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_match", 0);
            exchange.ok(data);
        });
        // The features a family watch reports it supports (table "timo_features", as
        // TimoFeatureSupportBean reads them: sliced_classroom_mode, auto_answer_call, ...).
        server.handleUser("/timo/feature/support.do", (exchange, user) -> WatchSetHandlers.answerWatchRow(exchange, user, "timo_features"));
        server.handle("/mapp/conf/fetch", StartHandlers::passportConfig);
    }

    /**
     * The passport's settings for the asking client (client_id; table "passport_config", the keys
     * LoginManagerFactory.saveConfig reads), in the passport's reply {"status":0,"data":...};
     * none kept answers an empty one, and the passport keeps its default addresses.
     */
    private static void passportConfig(Exchange exchange) throws Exception {
        JsonObject config = exchange.store.<JsonObject>table("passport_config").get(String.valueOf(exchange.param("client_id")));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("data", config == null ? new JsonObject() : config.deepCopy());
        exchange.raw(200, "application/json;charset=UTF-8", reply.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Read by JsonResponseHandler.parseConfigInfoData into ConfigInfoBean. */
    static JsonObject config(StubServer server) {
        JsonObject addresses = new JsonObject();
        addresses.add("tcps", address(server.tcpPort()));
        addresses.add("http", address(server.httpPort()));
        addresses.add("https", address(server.httpsPort()));
        addresses.add("failover_https", address(server.httpsPort()));
        addresses.add("website", address(server.httpPort()));
        JsonArray ips = new JsonArray();
        ips.add(address(server.httpsPort()));
        JsonObject data = new JsonObject();
        data.add("server", addresses);
        data.addProperty("ips", NativeUtils.a(ips.toString(), 1));
        data.addProperty("app_geo", 0);
        data.addProperty("reject_internal", 0);
        if (server.store.appRelease != null) {
            data.addProperty("android_version_latest", server.store.appRelease.toString());
        }
        return data;
    }

    private static JsonObject address(int port) {
        JsonObject address = new JsonObject();
        address.addProperty("ip", StubServer.HOST);
        address.addProperty("port", String.valueOf(port));
        return address;
    }

    /** Read by JsonResponseHandler.parseUserInfoData through Gson into UserInfo. */
    static JsonObject userInfo(Store store, JsonObject user) {
        synchronized (store) {
            JsonObject family = store.familyOf(user);
            JsonObject data = new JsonObject();
            data.addProperty("profile_completed", user.get("profile_completed").getAsInt());
            data.addProperty("timo_binded", store.watches(family).isEmpty() ? 0 : 1);
            data.addProperty("need_bind", store.watches(family).isEmpty());
            data.addProperty("phone", user.get("phone").getAsString());
            data.addProperty("permission", permission(family, user));
            data.add("profile", user.deepCopy());
            JsonArray families = new JsonArray();
            if (family != null) {
                JsonObject one = new JsonObject();
                one.addProperty("id", family.get("id").getAsString());
                JsonArray members = new JsonArray();
                for (JsonObject member : store.members(family)) {
                    JsonObject copy = member.deepCopy();
                    copy.addProperty("permission", permission(family, member));
                    members.add(copy);
                }
                one.add("members", members);
                families.add(one);
            }
            data.add("families", families);
            return data;
        }
    }

    /** A member's permission: as the family's admin last set it ("1,2" manages), else 1 for the admin. */
    private static String permission(JsonObject family, JsonObject member) {
        return member.has("permission") ? member.get("permission").getAsString() : admin(family, member) ? "1" : "0";
    }

    /** Read by JsonResponseHandler.parseDeviceInfo into DeviceBeans. */
    static JsonObject watchStatus(Store store, JsonObject user) {
        synchronized (store) {
            JsonObject family = store.familyOf(user);
            JsonArray timos = new JsonArray();
            for (JsonObject watch : store.watches(family)) {
                JsonObject timo = watch.deepCopy();
                timo.addProperty("udid", watch.get("timo_udid").getAsString());
                // The watch's settings as the app last set them (/watchsetting/set.do), as DeviceBean.watch_setting.
                JsonObject setting = store.<JsonObject>table("watch_settings").get(watch.get("user_id").getAsString());
                if (setting != null) {
                    timo.add("watch_setting", setting.deepCopy());
                }
                timos.add(timo);
            }
            JsonObject data = new JsonObject();
            data.addProperty("associator", admin(family, user) ? 1 : 0);
            data.add("timos", timos);
            return data;
        }
    }

    private static boolean admin(JsonObject family, JsonObject user) {
        return family != null && family.get("admin").getAsString().equals(user.get("user_id").getAsString());
    }
}
