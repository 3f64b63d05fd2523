/*
 * Holds every account, sign-in token and family as mutable Gson records in concurrent maps, with
 * ids drawn from one counter that starts after 100000, so each id it hands out is distinct.
 * Signing in maps a random token to a user_id, and later calls resolve that token back to the
 * record. join and leave keep three things in step: a family's member list, the user's family_id
 * and a watch's binded flag. Handler files reach their own data through table, which creates each
 * named map once and shares it with every later caller.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the server stand-in knows, kept in memory and filled only by what the app (or a test,
 * standing for the service's own side such as a watch) sends it.
 * Accounts and watches are JSON records keyed by user_id, in the field names the app's beans read
 * (UserInfo.profile / UserInfo.Member: user_id, name, gender, phone, photo, role_type 2 parent /
 * 1 watch, role_name, binded, timo_udid, ...). A family holds its admin and its members' ids.
 * Each handler file keeps its own data (alarms, fences, messages...) in a named table. Change records, and
 * read those that handlers change, under synchronized (store).
 */
public final class Store {
    private final AtomicLong ids = new AtomicLong(100000);
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> families = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> tables = new ConcurrentHashMap<>();
    /** The newest app release the service offers (ConfigInfoBean.AndroidVersion's fields), or null. */
    public volatile JsonObject appRelease;
    /** The loading-screen picture the service offers (LoadImgBean's fields), or null. */
    public volatile JsonObject loadingImage;

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized JsonObject addParent(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", newId());
        user.addProperty("phone", phone);
        user.addProperty("name", "");
        user.addProperty("gender", 0);
        user.addProperty("photo", "");
        user.addProperty("role_type", 2);
        user.addProperty("profile_completed", 0);
        users.put(user.get("user_id").getAsString(), user);
        return user;
    }

    public synchronized JsonObject addWatch(String udid, String name) {
        JsonObject watch = new JsonObject();
        watch.addProperty("user_id", newId());
        watch.addProperty("timo_udid", udid);
        watch.addProperty("timo_code", udid);
        watch.addProperty("name", name);
        watch.addProperty("gender", 0);
        watch.addProperty("role_type", 1);
        watch.addProperty("binded", "0");
        watch.addProperty("online", 0);
        users.put(watch.get("user_id").getAsString(), watch);
        return watch;
    }

    public synchronized JsonObject userByPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (phone != null && user.has("phone") && phone.equals(user.get("phone").getAsString())
                    && user.get("role_type").getAsInt() == 2) {
                return user;
            }
        }
        return null;
    }

    /** Issues a new token for the account. */
    public synchronized String signIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("user_id").getAsString());
        return token;
    }

    public void signOut(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    public JsonObject userOfToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    public synchronized JsonObject addFamily(JsonObject admin) {
        JsonObject family = new JsonObject();
        family.addProperty("id", newId());
        family.addProperty("admin", admin.get("user_id").getAsString());
        family.add("members", new JsonArray());
        families.put(family.get("id").getAsString(), family);
        join(family, admin, admin.has("role_name") ? admin.get("role_name").getAsString() : "");
        return family;
    }

    public synchronized void join(JsonObject family, JsonObject user, String roleName) {
        String userId = user.get("user_id").getAsString();
        JsonArray members = family.getAsJsonArray("members");
        members.remove(new JsonPrimitive(userId));
        members.add(userId);
        user.addProperty("family_id", family.get("id").getAsString());
        user.addProperty("role_name", roleName);
        if (user.get("role_type").getAsInt() == 1) {
            user.addProperty("binded", "1");
        }
    }

    public synchronized void leave(JsonObject family, JsonObject user) {
        String userId = user.get("user_id").getAsString();
        JsonArray members = family.getAsJsonArray("members");
        members.remove(new JsonPrimitive(userId));
        user.remove("family_id");
        if (user.get("role_type").getAsInt() == 1) {
            user.addProperty("binded", "0");
        }
    }

    public synchronized JsonObject familyOf(JsonObject user) {
        return user == null || !user.has("family_id") ? null : families.get(user.get("family_id").getAsString());
    }

    public synchronized List<JsonObject> members(JsonObject family) {
        List<JsonObject> list = new ArrayList<>();
        if (family != null) {
            for (JsonElement id : family.getAsJsonArray("members")) {
                JsonObject member = users.get(id.getAsString());
                if (member != null) {
                    list.add(member);
                }
            }
        }
        return list;
    }

    public synchronized List<JsonObject> watches(JsonObject family) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject member : members(family)) {
            if (member.get("role_type").getAsInt() == 1) {
                list.add(member);
            }
        }
        return list;
    }

    /** A handler file's own data, created empty on first use. */
    @SuppressWarnings("unchecked")
    public <V> Map<String, V> table(String name) {
        return (Map<String, V>) tables.computeIfAbsent(name, key -> new ConcurrentHashMap<>());
    }
}
