package stubserver;

import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;
import com.evrovan.upd.x1.utils.NativeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Home calls: the family's positions (sync, a member's last position, this phone's
 * upload, a hand-corrected position), asking a watch to ring, the positioning mode, safe zones
 * (fences) and place search.
 * Positions come from the watches (a test stands for a watch through {@link #watchReports}); the
 * places the search knows are the service's own catalogue, filled through {@link #addPlace}.
 * Positions and places are in degrees; fences are kept as the app sends them (its map's Mercator metres).
 */
public final class HomeHandlers {
    /** Results a search page holds. */
    static final int PAGE_SIZE = 10;
    /** Nearby places are those within this many metres. */
    static final double NEARBY_METRES = 3000;

    private HomeHandlers() {
    }

    static void register(StubServer server) {
        server.handleUser("/geo/sync.do", HomeHandlers::sync);
        server.handleUser("/geo/syncApp.do", HomeHandlers::syncApp);
        server.handleUser("/baby/location.do", HomeHandlers::babyLocation);
        server.handleUser("/geo/recovery.do", HomeHandlers::recovery);
        server.handleUser("/command/beep.do", HomeHandlers::beep);
        server.handleUser("/geo/config/set.do", HomeHandlers::setMode);
        server.handleUser("/fence/list.do", HomeHandlers::fenceList);
        server.handleUser("/fence/add.do", HomeHandlers::fenceAdd);
        server.handleUser("/fence/update.do", HomeHandlers::fenceUpdate);
        server.handleUser("/fence/delete.do", HomeHandlers::fenceDelete);
        server.handleUser("/geo/poiTips.do", HomeHandlers::poiTips);
        server.handleUser("/geo/poiPosition.do", HomeHandlers::poiPosition);
        server.handleUser("/geo/poiSearch.do", HomeHandlers::poiSearch);
        server.handleUser("/geo/poiSuggest.do", HomeHandlers::poiSuggest);
        server.handleUser("/geo/address.do", HomeHandlers::address);
        server.handle("/story2/album_track.do", HomeHandlers::albumTracks);
        server.handle("/story2/audio.do", HomeHandlers::audio);
        server.handleUser("/timo/version/news.do", HomeHandlers::firmwareNews);
    }

    /** A watch reports the firmware it runs (kept as its version history, newest last). */
    public static void watchFirmware(StubServer server, String watchUserId, String version, String title, String content) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", server.store.newId());
        entry.addProperty("version", version);
        entry.addProperty("title", title);
        entry.addProperty("content", content);
        entry.addProperty("stamp", System.currentTimeMillis());
        server.store.<JsonArray>table("firmware").computeIfAbsent(watchUserId, key -> new JsonArray()).add(entry);
    }

    /** The service offers the watch a newer firmware (FirmwareVersionBean's fields). */
    public static void offerFirmware(StubServer server, String watchUserId, JsonObject update) {
        server.store.<JsonObject>table("firmware_news").put(watchUserId, update);
    }

    /** A track of an album of the service's story catalogue, with its sound (any bytes). */
    public static JsonObject addTrack(StubServer server, long albumId, String title, int durationSeconds, byte[] sound) {
        String id = server.store.newId();
        JsonObject track = new JsonObject();
        track.addProperty("id", Long.parseLong(id));
        track.addProperty("albumId", albumId);
        track.addProperty("title", title);
        track.addProperty("duration", durationSeconds);
        track.addProperty("cover_url_small", "");
        track.addProperty("cover_url_middle", "");
        track.addProperty("cover_url_large", "");
        track.addProperty("src", "story");
        String url = "http://" + StubServer.HOST + ":" + server.httpPort() + "/story2/audio.do?id=" + id;
        track.addProperty("play_url_32", url);
        track.addProperty("play_url_64", url);
        track.addProperty("play_size_32", sound.length);
        track.addProperty("play_size_64", sound.length);
        track.addProperty("created_at", System.currentTimeMillis());
        server.store.<JsonObject>table("tracks").put(id, track);
        server.store.<byte[]>table("sounds").put(id, sound);
        return track;
    }

    // ---- the service's own side

    /** A watch reports where it is: degrees, accuracy in metres; a watch that reports is connected. */
    public static void watchReports(StubServer server, String watchUserId, double longitude, double latitude, int range) {
        server.store.users.get(watchUserId).addProperty("online", 1);
        JsonObject geo = new JsonObject();
        geo.addProperty("longitude", String.valueOf(longitude));
        geo.addProperty("latitude", String.valueOf(latitude));
        geo.addProperty("range", range);
        geo.addProperty("stamp", System.currentTimeMillis());
        geo.addProperty("mode", 1);
        server.store.<JsonObject>table("geos").put(watchUserId, geo);
    }

    /** A place of the service's catalogue. */
    public static void addPlace(StubServer server, String name, String address, double longitude, double latitude) {
        JsonObject place = new JsonObject();
        String id = server.store.newId();
        place.addProperty("id", id);
        place.addProperty("name", name);
        place.addProperty("address", address);
        place.addProperty("longitude", String.valueOf(longitude));
        place.addProperty("latitude", String.valueOf(latitude));
        server.store.<JsonObject>table("places").put(id, place);
    }

    /** How many times the family asked the watch to ring, for a test's check. */
    public static int beepsOf(StubServer server, String watchUserId) {
        return server.store.<Integer>table("beeps").getOrDefault(watchUserId, 0);
    }

    /** The fences the service holds for the family of the user, for a test's check. */
    public static List<JsonObject> fencesOf(StubServer server, String userId) {
        JsonObject user = server.store.users.get(userId);
        JsonObject family = server.store.familyOf(user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject fence : server.store.<JsonObject>table("fences").values()) {
            if (family != null && family.get("id").getAsString().equals(fence.get("family_id").getAsString())) {
                list.add(fence);
            }
        }
        list.sort(Comparator.comparingInt(fence -> fence.get("id").getAsInt()));
        return list;
    }

    // ---- positions

    private static void sync(Exchange exchange, JsonObject user) throws Exception {
        storeOwnPosition(exchange, user);
        JsonObject family = exchange.store.familyOf(user);
        Map<String, JsonObject> geos = exchange.store.table("geos");
        JsonArray list = new JsonArray();
        for (JsonObject member : exchange.store.members(family)) {
            String id = member.get("user_id").getAsString();
            JsonObject geo = geos.get(id);
            if (geo == null || id.equals(user.get("user_id").getAsString())) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", id);
            entry.addProperty("family_id", family.get("id").getAsString());
            entry.addProperty("online", member.has("online") ? member.get("online").getAsInt() : 0);
            entry.addProperty("binded", 1);
            entry.addProperty("geo", NativeUtils.a(geo.toString(), 1));
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("geos", list);
        exchange.ok(data);
    }

    private static void syncApp(Exchange exchange, JsonObject user) throws Exception {
        storeOwnPosition(exchange, user);
        exchange.ok();
    }

    /** The phone's own position the app sends as encoded "data"; nothing is kept when it is empty. */
    private static void storeOwnPosition(Exchange exchange, JsonObject user) {
        String text = exchange.decoded("data");
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        try {
            JsonObject position = JsonParser.parseString(text).getAsJsonObject();
            if (position.has("longitude") && position.has("latitude")) {
                exchange.store.<JsonObject>table("geos").put(user.get("user_id").getAsString(), position);
            }
        } catch (RuntimeException notJson) {
            // an unreadable upload keeps the last position
        }
    }

    private static void babyLocation(Exchange exchange, JsonObject user) throws Exception {
        JsonObject geo = exchange.store.<JsonObject>table("geos").get(exchange.param("user_id"));
        if (geo == null) {
            exchange.fail(404, "no position");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("lon", Double.parseDouble(geo.get("longitude").getAsString()));
        data.addProperty("lat", Double.parseDouble(geo.get("latitude").getAsString()));
        data.addProperty("status", 0);
        data.addProperty("location", addressNear(exchange.store,
                Double.parseDouble(geo.get("longitude").getAsString()), Double.parseDouble(geo.get("latitude").getAsString())));
        data.addProperty("location_time", geo.get("stamp").getAsLong());
        exchange.ok(data);
    }

    private static void recovery(Exchange exchange, JsonObject user) throws Exception {
        JsonObject geo = exchange.store.<JsonObject>table("geos").get(exchange.param("user_id"));
        if (geo == null) {
            exchange.fail(404, "no position");
            return;
        }
        geo.addProperty("longitude", exchange.param("longitude"));
        geo.addProperty("latitude", exchange.param("latitude"));
        geo.addProperty("recovery", 1);
        exchange.ok();
    }

    /** The watch is asked to ring: only a watch of the caller's family that is connected. */
    private static void beep(Exchange exchange, JsonObject user) throws Exception {
        String watchId = exchange.param("user_id");
        JsonObject watch = exchange.store.users.get(watchId);
        if (watch == null || !exchange.store.watches(exchange.store.familyOf(user)).contains(watch)) {
            exchange.fail(404, "no such watch");
            return;
        }
        if (watch.get("online").getAsInt() != 1) {
            exchange.fail(409, "watch offline");
            return;
        }
        exchange.store.<Integer>table("beeps").merge(watchId, 1, Integer::sum);
        exchange.ok();
    }

    private static void setMode(Exchange exchange, JsonObject user) throws Exception {
        JsonObject watch = exchange.store.users.get(exchange.param("user_id"));
        String mode = exchange.param("mode");
        if (watch == null || mode == null || !mode.matches("[123]")) {
            exchange.fail(400, "bad mode");
            return;
        }
        watch.addProperty("geo_mode", Integer.parseInt(mode));
        exchange.ok();
    }

    // ---- fences

    private static void fenceList(Exchange exchange, JsonObject user) throws Exception {
        JsonArray fences = new JsonArray();
        List<JsonObject> saved = fencesOf(exchange.server, user.get("user_id").getAsString());
        // Home and school always come first, as unsaved entries (id 0) until the family sets them.
        for (String fixed : new String[]{"家", "学校"}) {
            JsonObject entry = null;
            for (JsonObject fence : saved) {
                if (fixed.equals(fence.get("name").getAsString())) {
                    entry = fence;
                }
            }
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("id", 0);
                entry.addProperty("name", fixed);
            }
            fences.add(entry);
        }
        for (JsonObject fence : saved) {
            String name = fence.get("name").getAsString();
            if (!"家".equals(name) && !"学校".equals(name)) {
                fences.add(fence);
            }
        }
        JsonObject data = new JsonObject();
        data.add("fences", fences);
        exchange.ok(data);
    }

    private static void fenceAdd(Exchange exchange, JsonObject user) throws Exception {
        JsonObject family = exchange.store.familyOf(user);
        if (family == null) {
            exchange.fail(403, "no family");
            return;
        }
        JsonObject fence = new JsonObject();
        String id = exchange.store.newId();
        fence.addProperty("id", Integer.parseInt(id));
        fence.addProperty("family_id", family.get("id").getAsString());
        fence.addProperty("name", "");
        fillFence(exchange, fence);
        exchange.store.<JsonObject>table("fences").put(id, fence);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        exchange.ok(data);
    }

    private static void fenceUpdate(Exchange exchange, JsonObject user) throws Exception {
        JsonObject fence = exchange.store.<JsonObject>table("fences").get(exchange.param("id"));
        if (fence == null) {
            exchange.fail(404, "no such fence");
            return;
        }
        fillFence(exchange, fence);
        exchange.ok();
    }

    private static void fenceDelete(Exchange exchange, JsonObject user) throws Exception {
        if (exchange.store.<JsonObject>table("fences").remove(exchange.param("id")) == null) {
            exchange.fail(404, "no such fence");
            return;
        }
        exchange.ok();
    }

    private static void fillFence(Exchange exchange, JsonObject fence) {
        for (String name : new String[]{"name", "address", "range"}) {
            if (exchange.param(name) != null) {
                fence.addProperty(name, exchange.param(name));
            }
        }
        for (String name : new String[]{"longitude", "latitude"}) {
            if (exchange.param(name) != null) {
                fence.addProperty(name, Double.parseDouble(exchange.param(name)));
            }
        }
    }

    // ---- firmware

    /** For each watch of the family: its firmware history and, when one is offered, the newer one. */
    private static void firmwareNews(Exchange exchange, JsonObject user) throws Exception {
        JsonArray data = new JsonArray();
        for (JsonObject watch : exchange.store.watches(exchange.store.familyOf(user))) {
            String id = watch.get("user_id").getAsString();
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", id);
            JsonArray versions = exchange.store.<JsonArray>table("firmware").get(id);
            entry.add("versions", versions == null ? new JsonArray() : versions);
            JsonObject news = exchange.store.<JsonObject>table("firmware_news").get(id);
            if (news != null) {
                entry.addProperty("news", news.toString());
            }
            data.add(entry);
        }
        exchange.ok(data);
    }

    // ---- story tracks

    /** One page (from 1) of an album's tracks in the order they were added. */
    private static void albumTracks(Exchange exchange) throws Exception {
        String album = exchange.param("id");
        int page = Math.max(1, (int) number(exchange.param("page")));
        int perPage = Math.max(1, (int) number(exchange.param("per_page")));
        List<JsonObject> tracks = new ArrayList<>();
        for (JsonObject track : exchange.store.<JsonObject>table("tracks").values()) {
            if (track.get("albumId").getAsString().equals(album)) {
                tracks.add(track);
            }
        }
        tracks.sort(Comparator.comparingLong(track -> track.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(tracks.size(), page * perPage); i++) {
            list.add(tracks.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("tracks", list);
        data.addProperty("total", tracks.size());
        data.addProperty("cursor", list.size() == 0 ? 0 : list.get(list.size() - 1).getAsJsonObject().get("id").getAsLong());
        exchange.ok(data);
    }

    private static void audio(Exchange exchange) throws Exception {
        byte[] sound = exchange.store.<byte[]>table("sounds").get(exchange.param("id"));
        if (sound == null) {
            exchange.raw(404, "text/plain", "no such track".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return;
        }
        exchange.raw(200, "audio/mpeg", sound);
    }

    // ---- places

    private static void poiTips(Exchange exchange, JsonObject user) throws Exception {
        JsonArray tips = new JsonArray();
        for (JsonObject place : matching(exchange.store, exchange.param("key"))) {
            JsonObject tip = new JsonObject();
            tip.addProperty("id", place.get("id").getAsString());
            tip.addProperty("name", place.get("name").getAsString());
            tip.addProperty("address", place.get("address").getAsString());
            tips.add(tip);
        }
        JsonObject data = new JsonObject();
        data.add("pois", tips);
        exchange.ok(data);
    }

    private static void poiPosition(Exchange exchange, JsonObject user) throws Exception {
        JsonObject place = exchange.store.<JsonObject>table("places").get(exchange.param("poi_id"));
        if (place == null) {
            exchange.fail(404, "no such place");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("longitude", Double.parseDouble(place.get("longitude").getAsString()));
        data.addProperty("latitude", Double.parseDouble(place.get("latitude").getAsString()));
        exchange.ok(data);
    }

    /** Places whose name holds the key, nearest to the given point first, one page at a time. */
    private static void poiSearch(Exchange exchange, JsonObject user) throws Exception {
        List<JsonObject> found = matching(exchange.store, exchange.param("key"));
        sortByDistance(found, exchange);
        page(exchange, found);
    }

    /** Places near the given point, nearest first, one page at a time. */
    private static void poiSuggest(Exchange exchange, JsonObject user) throws Exception {
        double[] point = point(exchange);
        double lon = point == null ? 0 : point[0];
        double lat = point == null ? 0 : point[1];
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject place : exchange.store.<JsonObject>table("places").values()) {
            if (metres(lon, lat, place) <= NEARBY_METRES) {
                near.add(place);
            }
        }
        sortByDistance(near, exchange);
        page(exchange, near);
    }

    private static void address(Exchange exchange, JsonObject user) throws Exception {
        JsonObject data = new JsonObject();
        double[] point = point(exchange);
        data.addProperty("address", point == null ? "" : addressNear(exchange.store, point[0], point[1]));
        exchange.ok(data);
    }

    private static List<JsonObject> matching(Store store, String key) {
        List<JsonObject> found = new ArrayList<>();
        if (key == null || key.trim().isEmpty()) {
            return found;
        }
        for (JsonObject place : store.<JsonObject>table("places").values()) {
            if (place.get("name").getAsString().contains(key.trim())) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparing(place -> place.get("name").getAsString()));
        return found;
    }

    private static void sortByDistance(List<JsonObject> places, Exchange exchange) {
        double[] point = point(exchange);
        if (point != null) {
            places.sort(Comparator.comparingDouble(place -> metres(point[0], point[1], place)));
        }
    }

    /** The point a call is about, in degrees: the fence screen sends its map centre in Mercator metres. */
    private static double[] point(Exchange exchange) {
        if (exchange.param("longitude") == null || exchange.param("latitude") == null) {
            return null;
        }
        double x = number(exchange.param("longitude"));
        double y = number(exchange.param("latitude"));
        return Math.abs(x) > 180 || Math.abs(y) > 90 ? CoordinateConvertor.Mer2LL(x, y) : new double[]{x, y};
    }

    /** Page "page" (from 0) of the list, with the page count. */
    private static void page(Exchange exchange, List<JsonObject> places) throws Exception {
        int page = exchange.param("page") == null ? 0 : (int) number(exchange.param("page"));
        JsonArray pois = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(places.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject place = places.get(i);
            JsonObject poi = new JsonObject();
            poi.addProperty("name", place.get("name").getAsString());
            poi.addProperty("address", place.get("address").getAsString());
            poi.addProperty("longitude", place.get("longitude").getAsString());
            poi.addProperty("latitude", place.get("latitude").getAsString());
            pois.add(poi);
        }
        JsonObject data = new JsonObject();
        data.add("pois", pois);
        data.addProperty("pageCount", (places.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        exchange.ok(data);
    }

    /** The address of the catalogue's place nearest the point, or "" when it has none. */
    private static String addressNear(Store store, double lon, double lat) {
        JsonObject nearest = null;
        for (JsonObject place : store.<JsonObject>table("places").values()) {
            if (nearest == null || metres(lon, lat, place) < metres(lon, lat, nearest)) {
                nearest = place;
            }
        }
        return nearest == null ? "" : nearest.get("address").getAsString();
    }

    private static double metres(double lon, double lat, JsonObject place) {
        double placeLon = Double.parseDouble(place.get("longitude").getAsString());
        double placeLat = Double.parseDouble(place.get("latitude").getAsString());
        double rad = Math.PI / 180;
        double a = Math.pow(Math.sin((placeLat - lat) * rad / 2), 2)
                + Math.cos(lat * rad) * Math.cos(placeLat * rad) * Math.pow(Math.sin((placeLon - lon) * rad / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
