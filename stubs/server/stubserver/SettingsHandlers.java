package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Calls of the settings part: alarms, contacts, silent hours, auto-answer, fences.
 * Alarms: the app always sends a family's whole alarm list ("setting", a JSON array as text) and
 * reads it back under data.setting; the list is kept per family id. Rings: a family's own rings
 * are listed under data.rings (none until the app records one), the alarms' ring choices under
 * data.alarms. Auto power off/on: kept per watch (user_id) as {on, off, open}, times in minutes
 * since midnight; set stores the times and opens it, close only closes it.
 */
public final class SettingsHandlers {

    private SettingsHandlers() {
    }

    static void register(StubServer server) {
        server.handle("/alarm/info.do", SettingsHandlers::alarmInfo);
        server.handle("/alarm/control.do", SettingsHandlers::alarmControl);
        server.handle("/alarmring/list.do", SettingsHandlers::alarmRings);
        server.handle("/autoswitch/get.do", SettingsHandlers::autoSwitchGet);
        server.handle("/autoswitch/set.do", SettingsHandlers::autoSwitchSet);
        server.handle("/autoswitch/close.do", SettingsHandlers::autoSwitchClose);
    }

    /** The family's alarms as the app last sent them. */
    public static JsonArray alarms(StubServer server, String familyId) {
        Map<String, JsonArray> table = server.store.table("alarms");
        JsonArray alarms = table.get(familyId);
        return alarms == null ? new JsonArray() : alarms;
    }

    private static void alarmInfo(Exchange exchange) throws Exception {
        if (exchange.requireUser() == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.add("setting", alarms(exchange.server, exchange.param("family_id")));
        exchange.ok(data);
    }

    private static void alarmControl(Exchange exchange) throws Exception {
        if (exchange.requireUser() == null) {
            return;
        }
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

    private static void alarmRings(Exchange exchange) throws Exception {
        if (exchange.requireUser() == null) {
            return;
        }
        JsonObject data = new JsonObject();
        Map<String, JsonArray> rings = exchange.store.table("alarmRings");
        JsonArray own = rings.get(exchange.param("family_id"));
        data.add("rings", own == null ? new JsonArray() : own);
        data.add("alarms", new JsonArray());
        exchange.ok(data);
    }

    /** A watch's auto power off/on setting as the app last saved it, or null if never saved. */
    public static JsonObject autoSwitch(StubServer server, String userId) {
        Map<String, JsonObject> table = server.store.table("autoSwitch");
        return table.get(userId);
    }

    private static void autoSwitchGet(Exchange exchange) throws Exception {
        if (exchange.requireUser() == null) {
            return;
        }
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

    private static void autoSwitchSet(Exchange exchange) throws Exception {
        if (exchange.requireUser() == null) {
            return;
        }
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

    private static void autoSwitchClose(Exchange exchange) throws Exception {
        if (exchange.requireUser() == null) {
            return;
        }
        JsonObject setting = autoSwitch(exchange.server, exchange.param("user_id"));
        if (setting != null) {
            setting.addProperty("open", 0);
        }
        exchange.ok();
    }
}
