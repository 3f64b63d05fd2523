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
 * data.alarms.
 */
public final class SettingsHandlers {

    private SettingsHandlers() {
    }

    static void register(StubServer server) {
        server.handle("/alarm/info.do", SettingsHandlers::alarmInfo);
        server.handle("/alarm/control.do", SettingsHandlers::alarmControl);
        server.handle("/alarmring/list.do", SettingsHandlers::alarmRings);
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
}
