package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Settings calls: alarms, contacts, silent hours, auto-answer, fences.
 * Alarms: the app always sends a family's whole alarm list ("setting", a JSON array as text) and
 * reads it back under data.setting; the list is kept per family id. Rings: a family's own rings
 * are listed under data.rings (none until the app records one), the alarms' ring choices under
 * data.alarms. A recorded ring (multipart field "amr") joins the caller's family's rings as
 * {id, name "录音N", sys 0, amr_url}; its sound is served at /alarmring/file.do?id=N&type=.amr;
 * update renames a ring, del removes it. Auto power off/on: kept per watch (user_id) as {on, off, open}, times in minutes
 * since midnight; set stores the times and opens it, close only closes it.
 */
public final class SettingsHandlers {

    private SettingsHandlers() {
    }

    static void register(StubServer server) {
        server.handleUser("/alarm/info.do", SettingsHandlers::alarmInfo);
        server.handleUser("/alarm/control.do", SettingsHandlers::alarmControl);
        server.handleUser("/alarmring/list.do", SettingsHandlers::alarmRings);
        server.handleUser("/alarmring/add.do", SettingsHandlers::alarmRingAdd);
        server.handleUser("/alarmring/update.do", SettingsHandlers::alarmRingUpdate);
        server.handleUser("/alarmring/del.do", SettingsHandlers::alarmRingDelete);
        server.handle("/alarmring/file.do", SettingsHandlers::alarmRingFile);
        server.handleUser("/autoswitch/get.do", SettingsHandlers::autoSwitchGet);
        server.handleUser("/autoswitch/set.do", SettingsHandlers::autoSwitchSet);
        server.handleUser("/autoswitch/close.do", SettingsHandlers::autoSwitchClose);
    }

    /** The family's alarms as the app last sent them. */
    public static JsonArray alarms(StubServer server, String familyId) {
        Map<String, JsonArray> table = server.store.table("alarms");
        JsonArray alarms = table.get(familyId);
        return alarms == null ? new JsonArray() : alarms;
    }

    private static void alarmInfo(Exchange exchange, JsonObject user) throws Exception {
        JsonObject data = new JsonObject();
        data.add("setting", alarms(exchange.server, exchange.param("family_id")));
        exchange.ok(data);
    }

    private static void alarmControl(Exchange exchange, JsonObject user) throws Exception {
        String familyId = exchange.param("family_id");
        String setting = exchange.param("setting");
        if (familyId == null || setting == null) {
            exchange.fail(400, "family_id and setting are required");
            return;
        }
        Map<String, JsonArray> table = exchange.store.table("alarms");
        table.put(familyId, JsonParser.parseString(setting).getAsJsonArray());
        exchange.ok();
    }

    private static void alarmRings(Exchange exchange, JsonObject user) throws Exception {
        JsonObject data = new JsonObject();
        Map<String, JsonArray> rings = exchange.store.table("alarmRings");
        JsonArray own = rings.get(exchange.param("family_id"));
        data.add("rings", own == null ? new JsonArray() : own);
        data.add("alarms", new JsonArray());
        exchange.ok(data);
    }

    /** The family's own rings, oldest first. */
    public static JsonArray rings(StubServer server, String familyId) {
        JsonArray rings = server.store.<JsonArray>table("alarmRings").get(familyId);
        return rings == null ? new JsonArray() : rings;
    }

    /** A ring recorded for the family (named "录音N" when name is null); returns its id. */
    public static long addRing(StubServer server, String familyId, String name, byte[] sound) {
        String id = server.store.newId();
        JsonArray rings = server.store.<JsonArray>table("alarmRings").computeIfAbsent(familyId, key -> new JsonArray());
        JsonObject ring = new JsonObject();
        ring.addProperty("id", Long.parseLong(id));
        ring.addProperty("name", name != null ? name : "录音" + (rings.size() + 1));
        ring.addProperty("sys", 0);
        ring.addProperty("amr_url", "http://" + StubServer.HOST + ":" + server.httpPort()
                + "/alarmring/file.do?id=" + id + "&type=.amr");
        server.store.<byte[]>table("alarmRingSounds").put(id, sound);
        rings.add(ring);
        return Long.parseLong(id);
    }

    private static void alarmRingAdd(Exchange exchange, JsonObject user) throws Exception {
        byte[] sound = exchange.files.get("amr");
        JsonObject family = exchange.store.familyOf(user);
        if (sound == null || sound.length == 0 || family == null) {
            exchange.fail(400, "amr file is required");
            return;
        }
        addRing(exchange.server, family.get("id").getAsString(), null, sound);
        JsonArray rings = rings(exchange.server, family.get("id").getAsString());
        exchange.ok(new JsonPrimitive(rings.get(rings.size() - 1).toString()));
    }

    /** The family's ring of the id the app sent, or null after answering the call as refused. */
    private static JsonObject familyRing(Exchange exchange, JsonObject user) throws Exception {
        JsonObject family = exchange.store.familyOf(user);
        for (JsonElement ring : family == null ? new JsonArray() : rings(exchange.server, family.get("id").getAsString())) {
            if (ring.getAsJsonObject().get("id").getAsString().equals(exchange.param("id"))) {
                return ring.getAsJsonObject();
            }
        }
        exchange.fail(404, "No such ring");
        return null;
    }

    private static void alarmRingUpdate(Exchange exchange, JsonObject user) throws Exception {
        JsonObject ring = familyRing(exchange, user);
        if (ring != null) {
            ring.addProperty("name", exchange.param("name"));
            exchange.ok();
        }
    }

    private static void alarmRingDelete(Exchange exchange, JsonObject user) throws Exception {
        JsonObject ring = familyRing(exchange, user);
        if (ring != null) {
            JsonObject family = exchange.store.familyOf(user);
            rings(exchange.server, family.get("id").getAsString()).remove(ring);
            exchange.store.table("alarmRingSounds").remove(exchange.param("id"));
            exchange.ok();
        }
    }

    private static void alarmRingFile(Exchange exchange) throws Exception {
        byte[] sound = exchange.store.<byte[]>table("alarmRingSounds").get(String.valueOf(exchange.param("id")));
        if (sound == null) {
            exchange.raw(404, "text/plain", new byte[0]);
        } else {
            exchange.raw(200, "audio/amr", sound);
        }
    }

    /** A watch's auto power off/on setting as the app last saved it, or null if never saved. */
    public static JsonObject autoSwitch(StubServer server, String userId) {
        Map<String, JsonObject> table = server.store.table("autoSwitch");
        return table.get(userId);
    }

    private static void autoSwitchGet(Exchange exchange, JsonObject user) throws Exception {
        JsonObject setting = autoSwitch(exchange.server, exchange.param("user_id"));
        if (setting == null) {
            // A watch never set has its own defaults: on at 06:00, off at 23:00, closed.
            setting = new JsonObject();
            setting.addProperty("on", 360);
            setting.addProperty("off", 1380);
            setting.addProperty("open", 0);
        }
        exchange.ok(setting);
    }

    private static void autoSwitchSet(Exchange exchange, JsonObject user) throws Exception {
        String userId = exchange.param("user_id");
        String on = exchange.param("on");
        String off = exchange.param("off");
        if (userId == null || on == null || off == null) {
            exchange.fail(400, "user_id, on and off are required");
            return;
        }
        JsonObject setting = new JsonObject();
        setting.addProperty("on", Integer.parseInt(on));
        setting.addProperty("off", Integer.parseInt(off));
        setting.addProperty("open", 1);
        exchange.store.<JsonObject>table("autoSwitch").put(userId, setting);
        exchange.ok();
    }

    private static void autoSwitchClose(Exchange exchange, JsonObject user) throws Exception {
        JsonObject setting = autoSwitch(exchange.server, exchange.param("user_id"));
        if (setting != null) {
            setting.addProperty("open", 0);
        }
        exchange.ok();
    }
}
