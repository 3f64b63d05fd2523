/*
 * Every preference value goes through the same pair of helpers. put turns the value into JSON with
 * one shared Gson and commits it synchronously; get reads the string back and parses it to the
 * requested type. Keys are a fixed prefix plus the caller's id (token, account id, family id,
 * kind), so values for different users sit side by side in one preferences file. The file-backed
 * lists use the same JSON but separate writeFile and readFile helpers, which log and swallow IO
 * errors. Several public methods only forward to another method with the same effect.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AlarmInfoBean;
import cn.bradalin.tmred.bean.AlarmRingInfoBean;
import cn.bradalin.tmred.bean.BindStatusBean;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.database.FeedBackDao;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's stored data that outlives a run: the service configuration, firmware histories, the
 * QQ and phone bind states, alarms and alarm rings per family, and the cached friend and chat
 * contact lists. Values are kept as JSON, in the "datastore" preferences file or, for the lists
 * the callers name a file for, in that file. A value that is missing or cannot be read loads as
 * null (or an empty collection where the callers add the result to their own).
 */
public class DataStore {
    private static final String TAG = "DataStore";
    private static final String PREFS_NAME = "datastore";

    private static final String KEY_CONFIG = "config_info";
    private static final String KEY_FIRMWARE = "firmware_";
    private static final String KEY_QQ_BIND = "qq_bind_";
    private static final String KEY_PHONE_BIND = "phone_bind_";
    private static final String KEY_ALARM = "alarm_info_";
    private static final String KEY_ALARM_RING = "alarm_ring_";

    /**
     * Gson instances are thread-safe for toJson and fromJson, so one static instance serves every
     * call.
     */
    private static final Gson gson = new Gson();

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same file whichever context the caller
        // passes.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // Uses the context AppContextLike provides, for callers with no context at hand.
        return prefs(AppContextLike.getContext());
    }

    private static void put(SharedPreferences prefs, String key, Object value) {
        // A null value stores null, which SharedPreferences treats as removing the key; after
        // that, get returns null and hasQqBind or hasPhoneBind return false. commit writes before
        // returning, so the calling thread waits for the write.
        prefs.edit().putString(key, value == null ? null : gson.toJson(value)).commit();
    }

    private static <T> T get(SharedPreferences prefs, String key, Type type) {
        // A missing key returns null without calling Gson.
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtils.error(TAG, "stored " + key + " is unreadable", e);
            return null;
        }
    }

    // ---- service configuration ----

    public static ConfigInfoBean loadConfig() {
        // Returns null before the first saveConfig, or when the stored JSON no longer parses.
        return get(prefs(), KEY_CONFIG, ConfigInfoBean.class);
    }

    public static ConfigInfoBean getConfigInfo() {
        return loadConfig();
    }

    /**
     * Writes to the same file as the no-context form; the context is only used to reach that file.
     */
    public static void saveConfig(Context context, ConfigInfoBean config) {
        put(prefs(context), KEY_CONFIG, config);
    }

    public static void saveConfig(ConfigInfoBean config) {
        put(prefs(), KEY_CONFIG, config);
    }

    public static void saveConfigInfo(Context context, ConfigInfoBean config) {
        saveConfig(context, config);
    }

    // ---- firmware versions, per signed-in token, keyed by device user id ----

    public static HashMap<String, ArrayList<DeviceBean.FirmWareVersion>> loadFirmware(Context context, String token) {
        // The key ends in the token, so each signed-in account has its own map (token abc gives
        // firmware_abc). The anonymous TypeToken subclass keeps the generic type, so Gson builds a
        // HashMap of ArrayLists of FirmWareVersion rather than plain maps.
        HashMap<String, ArrayList<DeviceBean.FirmWareVersion>> firmware = get(prefs(context), KEY_FIRMWARE + token,
                new TypeToken<HashMap<String, ArrayList<DeviceBean.FirmWareVersion>>>() {
                }.getType());
        // The fallback is a fresh map that the caller may change; it is stored only when passed to
        // saveFirmware.
        return firmware != null ? firmware : new HashMap<String, ArrayList<DeviceBean.FirmWareVersion>>();
    }

    public static void saveFirmware(Context context, HashMap<String, ArrayList<DeviceBean.FirmWareVersion>> firmware,
                                    String token) {
        // The whole map is rewritten each time, replacing what was stored for that token.
        put(prefs(context), KEY_FIRMWARE + token, firmware);
    }

    // ---- QQ and phone (SMS) bind states, per account id ----

    public static BindStatusBean loadQqBind(String id) {
        // Returns null when nothing was stored for this id.
        return get(prefs(), KEY_QQ_BIND + id, BindStatusBean.class);
    }

    /**
     * Uses the same key as updateQqBind; the two differ only in which context reaches the file.
     */
    public static void saveQqBind(Context context, BindStatusBean status, String id) {
        put(prefs(context), KEY_QQ_BIND + id, status);
    }

    public static void updateQqBind(BindStatusBean status, String id) {
        put(prefs(), KEY_QQ_BIND + id, status);
    }

    public static boolean hasQqBind(String id) {
        // Checks only that the key exists, so a stored value that fails to parse still counts as
        // present.
        return prefs().contains(KEY_QQ_BIND + id);
    }

    public static BindStatusBean loadPhoneBind(String id) {
        return get(prefs(), KEY_PHONE_BIND + id, BindStatusBean.class);
    }

    public static void savePhoneBind(Context context, BindStatusBean status, String id) {
        put(prefs(context), KEY_PHONE_BIND + id, status);
    }

    public static void updatePhoneBind(BindStatusBean status, String id) {
        put(prefs(), KEY_PHONE_BIND + id, status);
    }

    public static boolean hasPhoneBind(String id) {
        // Checks only that the key exists, so a stored value that fails to parse still counts as
        // present.
        return prefs().contains(KEY_PHONE_BIND + id);
    }

    // ---- alarms and alarm rings, per family ----

    public static ArrayList<AlarmInfoBean> loadAlarmInfo(Context context, String familyId) {
        // Each family's alarms are stored as one list, and saving replaces the whole list.
        ArrayList<AlarmInfoBean> alarms = get(prefs(context), KEY_ALARM + familyId,
                new TypeToken<ArrayList<AlarmInfoBean>>() {
                }.getType());
        return alarms != null ? alarms : new ArrayList<AlarmInfoBean>();
    }

    public static void saveAlarmInfo(Context context, List<AlarmInfoBean> alarms, String familyId) {
        put(prefs(context), KEY_ALARM + familyId, alarms);
    }

    /** kind tells the recorded voices (null) from the preset rings ("alarm_ring") apart. */
    public static ArrayList<AlarmRingInfoBean> loadAlarmRingInfo(Context context, String familyId, String kind) {
        // Key example: family 42 with kind null gives alarm_ring_42_null, since string
        // concatenation writes null as text; kind "alarm_ring" gives alarm_ring_42_alarm_ring.
        ArrayList<AlarmRingInfoBean> rings = get(prefs(context), KEY_ALARM_RING + familyId + "_" + kind,
                new TypeToken<ArrayList<AlarmRingInfoBean>>() {
                }.getType());
        return rings != null ? rings : new ArrayList<AlarmRingInfoBean>();
    }

    public static void saveAlarmRingInfo(Context context, List<AlarmRingInfoBean> rings, String familyId, String kind) {
        // The kind must match the one used by the later load, or the list is stored under a
        // different key.
        put(prefs(context), KEY_ALARM_RING + familyId + "_" + kind, rings);
    }

    // ---- friend and chat contact lists, in files ----

    public static void saveFriends(List<?> friends, String path) {
        // Gson writes each element by its runtime type, but loadFriends reads the elements back as
        // TMFriendBean, so only fields that class has survive the round trip.
        writeFile(path, gson.toJson(friends));
    }

    public static List<TMFriendBean> loadFriends(String path) {
        // Returns null when the file is missing, cannot be read, or is not valid JSON.
        return fromJson(readFile(path), new TypeToken<List<TMFriendBean>>() {
        }.getType());
    }

    private static String chatContactsPath(Context context, String userId) {
        return context.getDir("ChatContact", Context.MODE_PRIVATE) + "tm_chat_contacts_" + userId + ".dat";
    }

    public static List<ChatContactBean> loadChatContacts(Context context, String userId) {
        // Returns null, not an empty list, when nothing has been saved for this user.
        return fromJson(readFile(chatContactsPath(context, userId)), new TypeToken<List<ChatContactBean>>() {
        }.getType());
    }

    public static void saveChatContacts(Context context, String userId, List<ChatContactBean> contacts) {
        writeFile(chatContactsPath(context, userId), gson.toJson(contacts));
    }

    // ---- per-user data held in memory ----

    /** Puts the signed-in user's stored feedback messages back into AppConfig's lists. */
    public static void restoreFeedBack(Context context, String token, String userId) {
        // The query runs before the lists are cleared, so if it throws, the old lists are left as
        // they were.
        ArrayList<FeedBackBean> stored = FeedBackDao.getInstance(context).queryByUserId(userId);
        // Both AppConfig lists are cleared and refilled together, so they hold the same messages.
        AppConfig.feedBackList.clear();
        AppConfig.feedBacks.clear();
        if (stored != null) {
            AppConfig.feedBackList.addAll(stored);
            AppConfig.feedBacks.addAll(stored);
        }
    }

    /** Reloads what is held in memory for the user now signed in. */
    public static void reloadForUser(Context context, String token, String userId) {
        // Only the feedback messages are reloaded here.
        restoreFeedBack(context, token, userId);
    }

    private static <T> T fromJson(String json, Type type) {
        // readFile gives null for a missing file or a failed read, and that null passes through as
        // the result.
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtils.error(TAG, "cached list is unreadable", e);
            return null;
        }
    }

    private static void writeFile(String path, String text) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            // A bare file name has no parent, so no directory is made.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // FileOutputStream truncates an existing file, so each write replaces the whole
            // content.
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged; the caller is not told.
            LogUtils.error(TAG, "write " + path + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file's length at the time of the call, so anything
            // added while reading is not read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than requested, so the loop continues until the buffer
            // is full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            // Only the bytes actually read are decoded, so a file that shrank gives its shorter
            // content rather than trailing zero bytes.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.error(TAG, "read " + path + " failed", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
