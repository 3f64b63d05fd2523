package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls of the watch contacts, auto-answer and silent hours (scenes) screens.
 * Contacts of a watch (table "watch_contacts", by the watch's user_id): the app sends a watch's
 * whole list (timocontact/control.do, "contacts" as JSON text, ContactBean's fields) and reads
 * every family watch's list back under data.babys; a contact sent without an id (user_id 0) gets
 * one. Rings: the service's role rings (table "contact_rings", RingBean's fields), its preset
 * roles kept on first use.
 * The E1 and M-series watches' contacts (commoncontact/e1): the family's other members
 * (contact_type 2) and the watch's own added contacts (contact_type 1, table "common_contacts",
 * by the watch's user_id), each added, changed or deleted one at a time; auto-answer is kept per
 * watch as the contacts' "contact_type/user_id" (table "auto_answer").
 * Silent hours: a watch's scene (table "scenes", SceneBean's fields: the class-mode times and
 * days, and the slots under "setting") as the app last sent it ("scene", JSON text), with
 * "state" when sent and modified 1 once sent; a watch never set answers an empty object (the
 * app's defaults).
 */
public final class ContactsHandlers {

    private ContactsHandlers() {
    }

    static void register(StubServer server) {
        server.handleUser("/timocontact/infos.do", ContactsHandlers::contactInfos);
        server.handleUser("/timocontact/control.do", ContactsHandlers::contactControl);
        server.handleUser("/timocontact/ring/list.do", ContactsHandlers::ringList);
        server.handleUser("/commoncontact/e1/infos.do", ContactsHandlers::commonInfos);
        server.handleUser("/commoncontact/e1/add.do", ContactsHandlers::commonAdd);
        server.handleUser("/commoncontact/e1/update.do", ContactsHandlers::commonUpdate);
        server.handleUser("/commoncontact/e1/del.do", ContactsHandlers::commonDelete);
        server.handleUser("/autoanswer/contact/set.do", ContactsHandlers::autoAnswerSet);
        server.handleUser("/scene/get.do", ContactsHandlers::sceneGet);
        server.handleUser("/scene/control.do", ContactsHandlers::sceneControl);
    }

    /** A watch's contacts as the app last sent them. */
    public static JsonArray contacts(StubServer server, String watchId) {
        JsonArray contacts = server.store.<JsonArray>table("watch_contacts").get(watchId);
        return contacts == null ? new JsonArray() : contacts;
    }

    /** The watch the call names, when it is in the caller's family; else answers the call refused. */
    private static JsonObject familyWatch(Exchange exchange, JsonObject user) throws Exception {
        return exchange.familyMember(user, "user_id", "watch");
    }

    private static void contactInfos(Exchange exchange, JsonObject user) throws Exception {
        JsonArray babys = new JsonArray();
        for (JsonObject watch : exchange.store.watches(exchange.store.familyOf(user))) {
            String watchId = watch.get("user_id").getAsString();
            JsonObject baby = new JsonObject();
            baby.addProperty("user_id", watchId);
            baby.add("contacts", contacts(exchange.server, watchId));
            babys.add(baby);
        }
        JsonObject data = new JsonObject();
        data.add("babys", babys);
        exchange.ok(data);
    }

    private static void contactControl(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        if (exchange.param("contacts") == null) {
            exchange.fail(400, "contacts is required");
            return;
        }
        JsonArray contacts = JsonParser.parseString(exchange.param("contacts")).getAsJsonArray();
        for (JsonElement contact : contacts) {
            JsonObject one = contact.getAsJsonObject();
            if (!one.has("user_id") || one.get("user_id").getAsLong() <= 0) {
                one.addProperty("user_id", Long.parseLong(exchange.store.newId()));
            }
        }
        exchange.store.<JsonArray>table("watch_contacts").put(watch.get("user_id").getAsString(), contacts);
        exchange.ok();
    }

    /** The service's role rings: its preset roles (level 1 main, level 2 other). */
    public static JsonArray rings(StubServer server) {
        Map<String, JsonArray> table = server.store.table("contact_rings");
        return table.computeIfAbsent("preset", key -> {
            JsonArray rings = new JsonArray();
            String[][] roles = {{"爸爸", "1"}, {"妈妈", "1"}, {"爷爷", "1"}, {"奶奶", "1"}, {"叔叔", "2"}, {"阿姨", "2"}};
            for (int i = 0; i < roles.length; i++) {
                JsonObject ring = new JsonObject();
                ring.addProperty("id", i + 1);
                ring.addProperty("role_name", roles[i][0]);
                ring.addProperty("level", Integer.parseInt(roles[i][1]));
                ring.addProperty("amr_url", "");
                ring.addProperty("photo", "");
                ring.addProperty("portrait_id", i + 1);
                rings.add(ring);
            }
            return rings;
        });
    }

    private static void ringList(Exchange exchange, JsonObject user) throws Exception {
        JsonObject data = new JsonObject();
        data.add("rings", rings(exchange.server));
        exchange.ok(data);
    }

    /**
     * The watch's side: a call came from a number the watch could not tell (or the watch turned
     * its contact filter on by itself, notice_type "autoOpenContactFilter"); the family's parents
     * get the notice over the push connection, as a bill answer reaches them.
     */
    public static void watchNotices(StubServer server, String watchId, String noticeType, String text) {
        JsonObject watch = server.store.users.get(watchId);
        for (JsonObject member : server.store.members(server.store.familyOf(watch))) {
            if (member.get("role_type").getAsInt() == 2) {
                JsonObject notice = new JsonObject();
                notice.addProperty("chat_type", "notice");
                notice.addProperty("notice_type", noticeType);
                notice.addProperty("from_user_id", watchId);
                notice.addProperty("user_id", member.get("user_id").getAsString());
                notice.addProperty("title", "通知");
                notice.addProperty("content", text);
                notice.addProperty("stamp", System.currentTimeMillis());
                server.push(member.get("user_id").getAsString(), 34, notice);
            }
        }
    }

    /** A watch's scene as the app last saved it, or null if never saved. */
    public static JsonObject scene(StubServer server, String watchId) {
        return server.store.<JsonObject>table("scenes").get(watchId);
    }

    private static void sceneGet(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch != null) {
            JsonObject scene = scene(exchange.server, watch.get("user_id").getAsString());
            exchange.ok(scene == null ? new JsonObject() : scene);
        }
    }

    private static void sceneControl(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        if (exchange.param("scene") == null) {
            exchange.fail(400, "scene is required");
            return;
        }
        JsonObject scene = JsonParser.parseString(exchange.param("scene")).getAsJsonObject();
        if (exchange.param("state") != null) {
            scene.addProperty("scenestate", Integer.parseInt(exchange.param("state")));
        }
        scene.addProperty("modified", 1);
        exchange.store.<JsonObject>table("scenes").put(watch.get("user_id").getAsString(), scene);
        exchange.ok();
    }

    /** An E1 or M-series watch's own added contacts, by id. */
    public static Map<String, JsonObject> commonContacts(StubServer server, String watchId) {
        return server.store.<Map<String, JsonObject>>table("common_contacts")
                .computeIfAbsent(watchId, key -> new ConcurrentHashMap<>());
    }

    private static Set<String> autoAnswer(StubServer server, String watchId) {
        return server.store.<Set<String>>table("auto_answer")
                .computeIfAbsent(watchId, key -> ConcurrentHashMap.newKeySet());
    }

    private static void commonInfos(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = exchange.familyMember(user, "baby_id", "watch");
        if (watch == null) {
            return;
        }
        JsonObject family = exchange.store.familyOf(user);
        String watchId = watch.get("user_id").getAsString();
        JsonArray contacts = new JsonArray();
        for (JsonObject member : exchange.store.members(family)) {
            if (!member.get("user_id").getAsString().equals(watchId)) {
                JsonObject contact = member.deepCopy();
                contact.addProperty("contact_type", 2);
                contacts.add(contact);
            }
        }
        commonContacts(exchange.server, watchId).values().stream()
                .sorted(Comparator.comparingLong(contact -> contact.get("user_id").getAsLong()))
                .forEach(contacts::add);
        JsonArray answered = new JsonArray();
        for (String key : autoAnswer(exchange.server, watchId)) {
            JsonObject one = new JsonObject();
            one.addProperty("contact_type", Integer.parseInt(key.split("/")[0]));
            one.addProperty("user_id", Long.parseLong(key.split("/")[1]));
            answered.add(one);
        }
        JsonObject data = new JsonObject();
        data.add("contacts", contacts);
        data.add("auto_answer_contacts", answered);
        exchange.ok(data);
    }

    /** The contact fields an add or update sends, on top of what the contact held. */
    private static JsonObject commonFields(Exchange exchange, JsonObject contact) {
        for (String field : new String[]{"name", "phone", "portrait_id", "photo"}) {
            if (exchange.param(field) != null) {
                contact.addProperty(field, exchange.param(field));
            }
        }
        String ext = exchange.param("ext");
        contact.add("ext", ext == null || ext.isEmpty() ? new JsonArray() : JsonParser.parseString(ext).getAsJsonArray());
        contact.addProperty("contact_type", 1);
        return contact;
    }

    private static void commonAdd(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        String id = exchange.store.newId();
        JsonObject contact = new JsonObject();
        contact.addProperty("user_id", Long.parseLong(id));
        commonContacts(exchange.server, watch.get("user_id").getAsString()).put(id, commonFields(exchange, contact));
        JsonObject data = new JsonObject();
        data.addProperty("id", Long.parseLong(id));
        exchange.ok(data);
    }

    private static void commonUpdate(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        JsonObject contact = commonContacts(exchange.server, watch.get("user_id").getAsString()).get(String.valueOf(exchange.param("id")));
        if (contact == null) {
            exchange.fail(404, "No such contact");
            return;
        }
        commonFields(exchange, contact);
        exchange.ok();
    }

    private static void commonDelete(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch != null) {
            commonContacts(exchange.server, watch.get("user_id").getAsString()).remove(String.valueOf(exchange.param("id")));
            exchange.ok();
        }
    }

    private static void autoAnswerSet(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = familyWatch(exchange, user);
        if (watch == null) {
            return;
        }
        String key = exchange.param("contact_type") + "/" + exchange.param("contact_id");
        if ("1".equals(exchange.param("enabled"))) {
            autoAnswer(exchange.server, watch.get("user_id").getAsString()).add(key);
        } else {
            autoAnswer(exchange.server, watch.get("user_id").getAsString()).remove(key);
        }
        exchange.ok();
    }
}
