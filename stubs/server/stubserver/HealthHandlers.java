package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Health calls: a watch's steps, the child's body profile and step target, the body
 * report, medals and step ranks.
 * Steps come from the watches (a test stands for a watch through {@link #watchSteps}) and are kept
 * per watch as {stamp, step} records; the body profile is kept per watch as {height, weight,
 * target_step} once the app sets it. Everything else is worked out from these: today's steps and
 * the last 24 hours (newest hour first, as the app's chart reads them), distance from the height
 * (a stride of 0.45 x height), calories from the weight, days the target was reached, the rank of
 * the watch among all watches the service knows (and among its family's watches), the medals
 * of the service's catalogue a watch has earned, and the body report from the BMI.
 * Stories: the service's catalogue of albums ({@link #addAlbum}; their tracks through
 * HomeHandlers.addTrack); bedtime stories are the tracks of albums tagged {@link #BEDTIME}, newest
 * first. A story sent to a watch reaches it only while it is online and is kept as the watch's
 * stories; a watch's story switches (media/set.do) and its everyday schedules (type 2 stories, or a
 * news column's id) are kept as the app sets them; the daily-story switch (type 1) is also one of
 * the watch's switches ("story" in table "watch_settings"). News: the service's columns
 * ({@link #addNewsColumn}) and their items ({@link #addNewsItem}); a column counts as subscribed
 * for a watch while its schedule of that column's type is on. Headlines: the news feed's articles by channel (the tab's
 * request name; {@link #addHeadline}), answered unwrapped as the feed's parsers read them; a
 * refresh (mode up) gives a channel's newest, and loading more (mode down) the next ones after
 * those the same phone (imei) was given.
 */
public final class HealthHandlers {
    static final String BEDTIME = "睡前故事";
    static final int DEFAULT_TARGET = 10000;
    static final int MIN_STEP = 1000;
    static final int MAX_STEP = 20000;
    /** The body report's three BMI bounds between thin, normal, overweight and obese. */
    static final float[] BMI_BOUNDS = {14.5f, 18.5f, 21.5f};
    static final String[] BMI_NAMES = {"偏瘦", "正常", "超重", "肥胖"};
    static final int[] SUGGESTED_STEPS = {8000, 10000, 12000, 14000};
    /** The service's medals: id, name, rule (checked in earned()). */
    static final String[][] MEDALS = {
            {"1", "初出茅庐", "第一次完成每日运动目标"},
            {"2", "万步达人", "一天走满10000步"},
            {"3", "持之以恒", "连续7天完成每日运动目标"},
    };

    private HealthHandlers() {
    }

    static void register(StubServer server) {
        server.handleUser("/medical/profile.do", HealthHandlers::profiles);
        server.handleUser("/medical/info/update.do", HealthHandlers::infoUpdate);
        server.handleUser("/medical/report/get.do", HealthHandlers::report);
        server.handleUser("/medical/medals.do", HealthHandlers::medals);
        server.handleUser("/medical/sport.do", HealthHandlers::sport);
        server.handleUser("/medical/historyStep.do", HealthHandlers::sport);
        server.handle("/story2/albums.do", HealthHandlers::albums);
        server.handle("/story2/subscribe/sleep.do", HealthHandlers::bedtimeStories);
        server.handleUser("/media/send.do", HealthHandlers::sendToWatch);
        server.handleUser("/media/set.do", HealthHandlers::mediaSet);
        server.handleUser("/schedule/everyday/get.do", HealthHandlers::scheduleGet);
        server.handleUser("/schedule/everyday/control.do", HealthHandlers::scheduleControl);
        server.handleUser("/media/news_column.do", HealthHandlers::newsColumns);
        server.handle("/story2/subscribe/news.do", HealthHandlers::newsItems);
        server.handle("/discover_agent/getlist", HealthHandlers::headlines);
        server.handle("/discover_agent/getcontent", HealthHandlers::headlineContent);
    }

    // ---- the service's own side

    /** A watch reports steps walked at a time (epoch millis). */
    public static void watchSteps(StubServer server, String watchUserId, long stamp, int steps) {
        JsonObject record = new JsonObject();
        record.addProperty("stamp", stamp);
        record.addProperty("step", steps);
        JsonArray records = server.store.<JsonArray>table("steps").computeIfAbsent(watchUserId, key -> new JsonArray());
        synchronized (records) {
            records.add(record);
        }
    }

    /** A watch's body profile as the app last set it ({height, weight, target_step}), or null. */
    public static JsonObject bodyProfile(StubServer server, String userId) {
        return server.store.<JsonObject>table("bodyProfiles").get(userId);
    }

    // ---- the rules

    static long dayStart(long millis) {
        ZoneId zone = ZoneId.systemDefault();
        return java.time.Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** Steps between from (inclusive) and to (exclusive). */
    static int steps(StubServer server, String userId, long from, long to) {
        JsonArray records = server.store.<JsonArray>table("steps").get(userId);
        int sum = 0;
        if (records != null) {
            synchronized (records) {
                for (int i = 0; i < records.size(); i++) {
                    long stamp = records.get(i).getAsJsonObject().get("stamp").getAsLong();
                    if (stamp >= from && stamp < to) {
                        sum += records.get(i).getAsJsonObject().get("step").getAsInt();
                    }
                }
            }
        }
        return sum;
    }

    /** Steps of the day daysAgo days before today. */
    static int daySteps(StubServer server, String userId, int daysAgo) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day = LocalDate.now(zone).minusDays(daysAgo);
        return steps(server, userId, day.atStartOfDay(zone).toInstant().toEpochMilli(),
                day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli());
    }

    static int target(StubServer server, String userId) {
        JsonObject body = bodyProfile(server, userId);
        return body == null ? DEFAULT_TARGET : body.get("target_step").getAsInt();
    }

    /** Days among the last days (today included) whose steps reached the target. */
    static int reachedDays(StubServer server, String userId, int days) {
        int target = target(server, userId);
        int count = 0;
        for (int i = 0; i < days; i++) {
            if (daySteps(server, userId, i) >= target) {
                count++;
            }
        }
        return count;
    }

    static int bmiClass(float height, float weight) {
        float bmi = bmi(height, weight);
        int level = 0;
        while (level < BMI_BOUNDS.length && bmi >= BMI_BOUNDS[level]) {
            level++;
        }
        return level;
    }

    static float bmi(float height, float weight) {
        float metres = height / 100f;
        return Math.round(weight / (metres * metres) * 10) / 10f;
    }

    /** Whether a watch has earned a medal of the catalogue; the day it did is the first with the rule met. */
    static long earned(StubServer server, String userId, String medalId) {
        int target = target(server, userId);
        int run = 0;
        for (int daysAgo = 60; daysAgo >= 0; daysAgo--) {
            int steps = daySteps(server, userId, daysAgo);
            run = steps >= target ? run + 1 : 0;
            boolean met = ("1".equals(medalId) && steps >= target) || ("2".equals(medalId) && steps >= 10000)
                    || ("3".equals(medalId) && run >= 7);
            if (met) {
                return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
        }
        return 0;
    }

    static JsonArray medalList(StubServer server, String userId) {
        JsonArray list = new JsonArray();
        for (String[] medal : MEDALS) {
            long day = earned(server, userId, medal[0]);
            JsonObject bean = new JsonObject();
            bean.addProperty("id", Long.parseLong(medal[0]));
            bean.addProperty("name", medal[1]);
            bean.addProperty("desc", medal[2]);
            bean.addProperty("icon", "");
            bean.addProperty("own", day > 0 ? 1 : 0);
            bean.addProperty("status", day > 0 ? "于" + LocalDate.ofInstant(java.time.Instant.ofEpochMilli(day), ZoneId.systemDefault()) + "获得" : "未获得");
            bean.addProperty("stamp", day);
            list.add(bean);
        }
        return list;
    }

    /** A StepRankBean of userId among the given watches, by today's steps. */
    static JsonObject rank(StubServer server, String userId, List<JsonObject> watches) {
        long today = dayStart(System.currentTimeMillis());
        long now = System.currentTimeMillis() + 1;
        List<JsonObject> ordered = new ArrayList<>(watches);
        ordered.sort((a, b) -> steps(server, b.get("user_id").getAsString(), today, now)
                - steps(server, a.get("user_id").getAsString(), today, now));
        JsonArray order = new JsonArray();
        int place = 0;
        for (int i = 0; i < ordered.size(); i++) {
            JsonObject watch = ordered.get(i);
            JsonObject entry = new JsonObject();
            entry.addProperty("rank", i + 1);
            entry.addProperty("name", watch.get("name").getAsString());
            entry.addProperty("head", watch.has("photo") ? watch.get("photo").getAsString() : "");
            entry.addProperty("step", steps(server, watch.get("user_id").getAsString(), today, now));
            order.add(entry);
            if (watch.get("user_id").getAsString().equals(userId)) {
                place = i + 1;
            }
        }
        JsonObject rank = new JsonObject();
        rank.addProperty("type", 1);
        rank.addProperty("content", String.valueOf(place));
        rank.addProperty("step", steps(server, userId, today, now));
        rank.addProperty("stamp", System.currentTimeMillis());
        rank.add("order", order);
        return rank;
    }

    static List<JsonObject> allWatches(Store store) {
        List<JsonObject> watches = new ArrayList<>();
        for (JsonObject user : store.users.values()) {
            if (user.get("role_type").getAsInt() == 1 && "1".equals(user.get("binded").getAsString())) {
                watches.add(user);
            }
        }
        return watches;
    }

    static JsonObject profileOf(StubServer server, JsonObject watch) {
        String userId = watch.get("user_id").getAsString();
        JsonObject body = bodyProfile(server, userId);
        JsonObject profile = new JsonObject();
        profile.addProperty("user_id", userId);
        profile.addProperty("need_profile", body == null ? 1 : 0);
        profile.addProperty("title", watch.get("name").getAsString());
        int target = target(server, userId);
        int today = daySteps(server, userId, 0);
        profile.addProperty("target_step", target);
        profile.addProperty("current_step", today);
        profile.addProperty("reached", today >= target ? 1 : 0);
        profile.addProperty("min_step", MIN_STEP);
        profile.addProperty("max_step", MAX_STEP);
        JsonArray dynamic = new JsonArray();
        if (body != null) {
            float height = body.get("height").getAsFloat();
            float weight = body.get("weight").getAsFloat();
            profile.addProperty("height", height);
            profile.addProperty("weight", weight);
            profile.addProperty("bmi_status", BMI_NAMES[bmiClass(height, weight)]);
            for (int i = 0; i < MEDALS.length; i++) {
                long day = earned(server, userId, MEDALS[i][0]);
                if (day > 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Integer.parseInt(MEDALS[i][0]));
                    item.addProperty("type", "medal");
                    item.addProperty("icon", "");
                    item.addProperty("content", "获得了运动勋章“" + MEDALS[i][1] + "”");
                    item.addProperty("stamp", day);
                    item.addProperty("read", 0);
                    dynamic.add(item);
                }
            }
            if (today > 0) {
                JsonObject rank = rank(server, userId, allWatches(server.store));
                JsonObject item = new JsonObject();
                item.addProperty("id", 0);
                item.addProperty("type", "rank");
                item.addProperty("icon", "");
                item.addProperty("content", "今天走了" + today + "步，排名第" + rank.get("content").getAsString() + "名");
                item.addProperty("info", rank.toString());
                item.addProperty("stamp", System.currentTimeMillis());
                item.addProperty("read", 0);
                dynamic.add(item);
            }
        }
        profile.add("dynamic", dynamic);
        return profile;
    }

    static JsonArray profileList(StubServer server, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject watch : server.store.watches(server.store.familyOf(user))) {
            list.add(profileOf(server, watch));
        }
        return list;
    }

    // ---- the calls

    private static void profiles(Exchange exchange, JsonObject user) throws Exception {
        exchange.ok(profileList(exchange.server, user));
    }

    private static void infoUpdate(Exchange exchange, JsonObject user) throws Exception {
        String userId = exchange.param("user_id") == null ? user.get("user_id").getAsString() : exchange.param("user_id");
        float height = Float.parseFloat(exchange.param("height"));
        float weight = Float.parseFloat(exchange.param("weight"));
        int target = Integer.parseInt(exchange.param("target_step"));
        Map<String, JsonObject> table = exchange.store.table("bodyProfiles");
        JsonObject body = table.get(userId);
        if (body == null && (height <= 0 || weight <= 0)) {
            exchange.fail(400, "请先设置身高体重");
            return;
        }
        JsonObject saved = new JsonObject();
        // A zero value leaves what was set before.
        saved.addProperty("height", height > 0 ? height : body.get("height").getAsFloat());
        saved.addProperty("weight", weight > 0 ? weight : body.get("weight").getAsFloat());
        saved.addProperty("target_step", target > 0 ? target : body == null ? DEFAULT_TARGET : body.get("target_step").getAsInt());
        table.put(userId, saved);
        exchange.ok(profileList(exchange.server, user));
    }

    private static void report(Exchange exchange, JsonObject user) throws Exception {
        String userId = exchange.param("user_id");
        float height = Float.parseFloat(exchange.param("height"));
        float weight = Float.parseFloat(exchange.param("weight"));
        if (height <= 0 || weight <= 0) {
            exchange.fail(400, "height and weight are required");
            return;
        }
        int level = bmiClass(height, weight);
        JsonObject report = new JsonObject();
        report.addProperty("user_id", userId);
        report.addProperty("bmi_desc", "BMI " + bmi(height, weight) + "，体型" + BMI_NAMES[level]);
        report.addProperty("weight_desc", "体重" + BMI_NAMES[level]);
        report.addProperty("bmi_percentile", bmi(height, weight));
        report.addProperty("weight_percentile", bmi(height, weight));
        report.addProperty("percentile1", BMI_BOUNDS[0]);
        report.addProperty("percentile2", BMI_BOUNDS[1]);
        report.addProperty("percentile3", BMI_BOUNDS[2]);
        report.addProperty("min_step", MIN_STEP);
        report.addProperty("max_step", MAX_STEP);
        report.addProperty("suggest_step", SUGGESTED_STEPS[level]);
        JsonObject body = bodyProfile(exchange.server, userId);
        report.addProperty("target_step", body == null ? SUGGESTED_STEPS[level] : body.get("target_step").getAsInt());
        report.addProperty("suggestion", "建议每天走" + SUGGESTED_STEPS[level] + "步");
        exchange.ok(report);
    }

    private static void medals(Exchange exchange, JsonObject user) throws Exception {
        exchange.ok(medalList(exchange.server, exchange.param("user_id")));
    }

    /** The step history: today or, for historyStep.do, the day of "time" (epoch millis; -1 for today). */
    private static void sport(Exchange exchange, JsonObject user) throws Exception {
        StubServer server = exchange.server;
        String userId = exchange.param("user_id");
        long time = exchange.param("time") == null ? -1 : Long.parseLong(exchange.param("time"));
        long now = System.currentTimeMillis();
        long end = time < 0 || dayStart(time) == dayStart(now) ? now + 1 : dayStart(time) + 86400000L;
        int step = steps(server, userId, dayStart(end - 1), end);
        JsonObject body = bodyProfile(server, userId);
        float height = body == null ? 0 : body.get("height").getAsFloat();
        float weight = body == null ? 0 : body.get("weight").getAsFloat();
        float kilometres = step * (height > 0 ? 0.45f * height / 100f : 0.5f) / 1000f;
        JsonObject data = new JsonObject();
        data.addProperty("step", step);
        data.addProperty("target", target(server, userId));
        data.addProperty("miles", Math.round(kilometres * 100) / 100f);
        data.addProperty("calorie", Math.round(kilometres * weight * 1.036f * 10) / 10f);
        data.addProperty("week_reach", reachedDays(server, userId, 7));
        data.addProperty("month_reach", reachedDays(server, userId, 30));
        data.addProperty("stamp", now);
        JsonArray history = new JsonArray();
        long hour = end - 1 - (end - 1) % 3600000L;
        for (int i = 0; i < 24; i++, hour -= 3600000L) {
            JsonObject entry = new JsonObject();
            entry.addProperty("step", steps(server, userId, hour, hour + 3600000L));
            entry.addProperty("stamp", String.valueOf(hour));
            history.add(entry);
        }
        data.add("history", history);
        data.add("rank", rank(server, userId, allWatches(server.store)));
        data.add("friend_rank", rank(server, userId, server.store.watches(server.store.familyOf(server.store.users.get(userId)))));
        exchange.ok(data);
    }

    // ---- stories and news: the service's catalogue

    /** An album of the story catalogue. */
    public static JsonObject addAlbum(StubServer server, String title, String intro, String... tags) {
        JsonObject album = new JsonObject();
        album.addProperty("id", Long.parseLong(server.store.newId()));
        album.addProperty("title", title);
        album.addProperty("intro", intro);
        album.addProperty("cover_url_small", "");
        album.addProperty("cover_url_middle", "");
        album.addProperty("cover_url_large", "");
        JsonArray tagList = new JsonArray();
        for (String tag : tags) {
            tagList.add(tag);
        }
        album.add("tags", tagList);
        server.store.<JsonObject>table("albums").put(album.get("id").getAsString(), album);
        return album;
    }

    /** A news column; its items come through addNewsItem. */
    public static JsonObject addNewsColumn(StubServer server, String title, String intro) {
        JsonObject column = new JsonObject();
        column.addProperty("id", Long.parseLong(server.store.newId()));
        column.addProperty("title", title);
        column.addProperty("intro", intro);
        column.addProperty("cover_url_large", "");
        server.store.<JsonObject>table("newsColumns").put(column.get("id").getAsString(), column);
        return column;
    }

    /** An item of a news column: a picture (imageUrl) or, with imageUrl null, a sound of the given length. */
    public static JsonObject addNewsItem(StubServer server, long columnId, String title, String imageUrl, int durationSeconds) {
        String id = server.store.newId();
        JsonObject item = new JsonObject();
        item.addProperty("albumId", columnId);
        item.addProperty("id", Long.parseLong(id));
        item.addProperty("title", title);
        item.addProperty("pat", System.currentTimeMillis());
        item.addProperty("tags", imageUrl == null ? 1 : 2);
        if (imageUrl == null) {
            item.addProperty("play_url_64", "http://" + StubServer.HOST + ":" + server.httpPort() + "/story2/audio.do?id=" + id);
            item.addProperty("duration", durationSeconds);
        } else {
            item.addProperty("cover_url_large", imageUrl);
        }
        server.store.<JsonObject>table("newsItems").put(id, item);
        return item;
    }

    /** A headline of a feed channel: type "" (plain), "top", "hot", "tuji" or "video"; content is its HTML. */
    public static JsonObject addHeadline(StubServer server, String channel, String type, String title, String source, String content) {
        String id = server.store.newId();
        JsonObject item = new JsonObject();
        item.addProperty("doc_id", id);
        item.addProperty("gid", Long.parseLong(id));
        item.addProperty("type", type);
        item.addProperty("title", title);
        item.addProperty("source", source);
        item.addProperty("publish_time", System.currentTimeMillis());
        item.addProperty("url", "http://" + StubServer.HOST + ":" + server.httpPort() + "/discover_agent/getcontent?docid=" + id);
        item.addProperty("channel", channel);
        item.addProperty("content", content);
        server.store.<JsonObject>table("headlines").put(id, item);
        return item;
    }

    /** The stories sent to a watch, oldest first ({id, url, size, title}). */
    public static JsonArray watchStories(StubServer server, String watchUserId) {
        JsonArray stories = server.store.<JsonArray>table("watchStories").get(watchUserId);
        return stories == null ? new JsonArray() : stories;
    }

    /** A watch's story switches as the app set them ({type: open}), or null. */
    public static JsonObject mediaSettings(StubServer server, String watchUserId) {
        return server.store.<JsonObject>table("mediaSettings").get(watchUserId);
    }

    /** A watch's everyday schedule of a type (2 stories, or a news column's id) as the app set it, or null. */
    public static JsonObject schedule(StubServer server, String watchUserId, long type) {
        return server.store.<JsonObject>table("schedules").get(watchUserId + "/" + type);
    }

    static List<JsonObject> page(List<JsonObject> all, String page, String perPage) {
        int number = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        int size = perPage == null ? 20 : Math.max(1, Integer.parseInt(perPage));
        return all.subList(Math.min(all.size(), (number - 1) * size), Math.min(all.size(), number * size));
    }

    static boolean tagged(JsonObject album, String tag) {
        for (int i = 0; i < album.getAsJsonArray("tags").size(); i++) {
            if (album.getAsJsonArray("tags").get(i).getAsString().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> tracksOf(Store store, String albumId) {
        List<JsonObject> tracks = new ArrayList<>();
        for (JsonObject track : store.<JsonObject>table("tracks").values()) {
            if (track.get("albumId").getAsString().equals(albumId)) {
                tracks.add(track);
            }
        }
        tracks.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
        return tracks;
    }

    private static void albums(Exchange exchange) throws Exception {
        String tag = exchange.param("tags");
        List<JsonObject> albums = new ArrayList<>(exchange.store.<JsonObject>table("albums").values());
        albums.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject album : albums) {
            if (tag == null || tag.isEmpty() || tagged(album, tag)) {
                JsonObject copy = album.deepCopy();
                List<JsonObject> tracks = tracksOf(exchange.store, album.get("id").getAsString());
                copy.addProperty("tracks_count", tracks.size());
                copy.addProperty("last_uptrack_at", tracks.isEmpty() ? 0 : tracks.get(tracks.size() - 1).get("created_at").getAsLong());
                list.add(copy);
            }
        }
        JsonObject data = new JsonObject();
        data.add("albums", list);
        exchange.ok(data);
    }

    private static void bedtimeStories(Exchange exchange) throws Exception {
        List<JsonObject> stories = new ArrayList<>();
        for (JsonObject album : exchange.store.<JsonObject>table("albums").values()) {
            if (tagged(album, BEDTIME)) {
                for (JsonObject track : tracksOf(exchange.store, album.get("id").getAsString())) {
                    JsonObject story = track.deepCopy();
                    story.add("album", album.deepCopy());
                    story.addProperty("sub_cover_img", album.get("cover_url_large").getAsString());
                    story.addProperty("amr_size", track.get("play_size_32").getAsLong());
                    stories.add(story);
                }
            }
        }
        stories.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject story : page(stories, exchange.param("page"), exchange.param("per_page"))) {
            list.add(story);
        }
        JsonObject data = new JsonObject();
        data.add("tracks", list);
        data.addProperty("total", stories.size());
        exchange.ok(data);
    }

    private static void sendToWatch(Exchange exchange, JsonObject user) throws Exception {
        List<JsonObject> watches = exchange.store.watches(exchange.store.familyOf(user));
        String[] targets = exchange.param("user_id").split(",");
        for (String target : targets) {
            JsonObject watch = exchange.store.users.get(target);
            if (watch == null || !watches.contains(watch)) {
                exchange.fail(1002, "宝宝还未绑定手表");
                return;
            }
            if (!watch.has("online") || watch.get("online").getAsInt() != 1) {
                exchange.fail(1006, "手表未联网");
                return;
            }
        }
        for (String target : targets) {
            JsonObject story = new JsonObject();
            story.addProperty("id", exchange.param("id"));
            story.addProperty("url", exchange.param("url"));
            story.addProperty("size", exchange.param("size"));
            story.addProperty("title", exchange.param("title"));
            JsonArray stories = exchange.store.<JsonArray>table("watchStories").computeIfAbsent(target, key -> new JsonArray());
            synchronized (stories) {
                stories.add(story);
            }
        }
        exchange.ok();
    }

    private static void mediaSet(Exchange exchange, JsonObject user) throws Exception {
        synchronized (exchange.store) {
            JsonObject settings = exchange.store.<JsonObject>table("mediaSettings").computeIfAbsent(exchange.param("user_id"), key -> new JsonObject());
            settings.addProperty(exchange.param("type"), Integer.parseInt(exchange.param("open")));
            if ("1".equals(exchange.param("type"))) {
                JsonObject switches = exchange.store.<JsonObject>table("watch_settings").computeIfAbsent(exchange.param("user_id"), key -> new JsonObject());
                switches.addProperty("story", Integer.parseInt(exchange.param("open")));
            }
        }
        exchange.ok();
    }

    private static void scheduleGet(Exchange exchange, JsonObject user) throws Exception {
        String types = exchange.param("type") == null ? "" : exchange.param("type").replaceAll("[\\[\\] ]", "");
        JsonArray items = new JsonArray();
        for (String userId : exchange.param("user_ids").split(",")) {
            JsonArray group = new JsonArray();
            for (String type : types.split(",")) {
                if (type.isEmpty()) {
                    continue;
                }
                JsonObject kept = schedule(exchange.server, userId, Long.parseLong(type));
                if (kept == null) {
                    // A schedule never set is off, at the app's default times (Navigator.openScheduleSet):
                    // the morning item (1) at 8:00, weekends 8:30, the others at 21:00, weekends 21:30.
                    kept = new JsonObject();
                    kept.addProperty("type", Long.parseLong(type));
                    kept.addProperty("state", 0);
                    kept.addProperty("user_id", Long.parseLong(userId));
                    kept.addProperty("workday_time", defaultTime(Long.parseLong(type)));
                    kept.addProperty("weekend_time", defaultTime(Long.parseLong(type)) + 30);
                }
                group.add(kept);
            }
            items.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        exchange.ok(data);
    }

    private static void scheduleControl(Exchange exchange, JsonObject user) throws Exception {
        String userId = exchange.param("user_id");
        long type = Long.parseLong(exchange.param("type"));
        JsonObject before = schedule(exchange.server, userId, type);
        JsonObject kept = new JsonObject();
        kept.addProperty("type", type);
        kept.addProperty("state", Integer.parseInt(exchange.param("state")));
        kept.addProperty("user_id", Long.parseLong(userId));
        kept.addProperty("workday_time", time(exchange.param("workday_time"), before, "workday_time", defaultTime(type)));
        kept.addProperty("weekend_time", time(exchange.param("weekend_time"), before, "weekend_time", defaultTime(type) + 30));
        exchange.store.<JsonObject>table("schedules").put(userId + "/" + type, kept);
        exchange.ok();
    }

    private static int defaultTime(long type) {
        return type == 1 ? 8 * 60 : 21 * 60;
    }

    /** A time the app sent, else the one kept before, else the default. */
    private static int time(String sent, JsonObject before, String name, int fallback) {
        if (sent != null) {
            return Integer.parseInt(sent);
        }
        return before == null ? fallback : before.get(name).getAsInt();
    }

    private static void newsColumns(Exchange exchange, JsonObject user) throws Exception {
        String userId = exchange.param("user_id");
        List<JsonObject> columns = new ArrayList<>(exchange.store.<JsonObject>table("newsColumns").values());
        columns.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject column : columns) {
            long id = column.get("id").getAsLong();
            int subscribers = 0;
            for (JsonObject kept : exchange.store.<JsonObject>table("schedules").values()) {
                if (kept.get("type").getAsLong() == id && kept.get("state").getAsInt() == 1) {
                    subscribers++;
                }
            }
            JsonObject mine = schedule(exchange.server, userId, id);
            JsonObject copy = column.deepCopy();
            copy.addProperty("is_subscribed", mine != null && mine.get("state").getAsInt() == 1 ? 1 : 0);
            copy.addProperty("sub_count", subscribers);
            list.add(copy);
        }
        JsonObject data = new JsonObject();
        data.add("albums", list);
        exchange.ok(data);
    }

    private static void newsItems(Exchange exchange) throws Exception {
        String column = exchange.param("cat_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : exchange.store.<JsonObject>table("newsItems").values()) {
            if (item.get("albumId").getAsString().equals(column)) {
                items.add(item);
            }
        }
        items.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject item : page(items, exchange.param("page"), exchange.param("per_page"))) {
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("tracks", list);
        exchange.ok(data);
    }

    /** A channel's headlines, newest first. */
    private static List<JsonObject> channel(Exchange exchange, String channel) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : exchange.store.<JsonObject>table("headlines").values()) {
            if (item.get("channel").getAsString().equals(channel)) {
                items.add(item);
            }
        }
        items.sort((a, b) -> Long.compare(b.get("gid").getAsLong(), a.get("gid").getAsLong()));
        return items;
    }

    /** A headline as the feed's list shows it (NewsListDataBean.NewsListInfo): without its channel and HTML. */
    private static JsonObject listed(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("channel");
        copy.remove("content");
        return copy;
    }

    private static void headlines(Exchange exchange) throws Exception {
        String channel = exchange.param("b");
        List<JsonObject> items = channel(exchange, channel);
        int count = Integer.parseInt(exchange.param("count"));
        String seenKey = exchange.param("imei") + "/" + channel;
        Map<String, Integer> given = exchange.store.table("headlinesGiven");
        int from = "down".equals(exchange.param("mode")) ? given.getOrDefault(seenKey, 0) : 0;
        List<JsonObject> answer = items.subList(Math.min(from, items.size()), Math.min(from + count, items.size()));
        given.put(seenKey, from + answer.size());
        JsonArray list = new JsonArray();
        for (JsonObject item : answer) {
            list.add(listed(item));
        }
        JsonObject data = new JsonObject();
        data.addProperty("list_id", channel);
        data.addProperty("timestamp", System.currentTimeMillis());
        data.addProperty("infos_count", list.size());
        data.add("url_infos", list);
        exchange.raw(200, "application/json;charset=UTF-8", data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An article (NewsContentDataBean) with its channel's other headlines as similar ones. */
    private static void headlineContent(Exchange exchange) throws Exception {
        JsonObject item = exchange.store.<JsonObject>table("headlines").get(exchange.param("docid"));
        if (item == null) {
            exchange.raw(404, "text/plain", ("no article " + exchange.param("docid")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject info = item.deepCopy();
        info.remove("channel");
        info.add("image_info", new JsonArray());
        JsonArray similar = new JsonArray();
        for (JsonObject other : channel(exchange, item.get("channel").getAsString())) {
            if (other != item) {
                similar.add(listed(other));
            }
        }
        info.add("similar_url", similar);
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject data = new JsonObject();
        data.addProperty("doc_id", item.get("doc_id").getAsString());
        data.add("url_info", infos);
        exchange.raw(200, "application/json;charset=UTF-8", data.toString().getBytes(StandardCharsets.UTF_8));
    }
}
