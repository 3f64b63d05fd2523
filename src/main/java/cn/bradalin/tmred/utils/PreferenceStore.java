/*
 * Keeps the app's small settings and cached server data in one private SharedPreferences file,
 * reached through a single shared instance from getInstance. Each public method builds a key,
 * often by joining a user id, family id, device id or column id to a fixed tag. It then hands the
 * key to one of the typed save or get helpers near the middle, which commit at once and read back
 * with defaults of empty string, false or zero. Several getters rebuild objects from stored text
 * with Gson or org.json, returning null or an empty list when nothing usable is stored. Keys built
 * from getUserId or getFamilyId depend on those ids having been stored first, and the methods near
 * the end reach the same keys under other names.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AutoSwitchBean;
import cn.bradalin.tmred.bean.CloudAlbumBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.HealthParentBean;
import cn.bradalin.tmred.bean.HomePosition;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.bean.RoleBean;
import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.bean.ScheduleStoryBean;
import cn.bradalin.tmred.bean.TimoFeatureSupportBean;
import cn.bradalin.tmred.bean.news.NewsColumnBean;
import cn.bradalin.tmred.bean.news.NewsColumnItemBean;
import cn.bradalin.tmred.fragment.FeatureGate;
import cn.bradalin.tmred.gallery.GalleryItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreferenceStore {
    /**
     * Every helper opens this same file, so all keys in the class share one namespace: two methods
     * that build the same string read and write the same entry.
     */
    private static final String PREFS_NAME = "cn.bradalin.tmred";
    /**
     * Built once when the class loads; getInstance never replaces it and only updates the context
     * it holds.
     */
    private static PreferenceStore instance = new PreferenceStore();
    /**
     * The Application's context; refreshed on each getInstance call.
     */
    private Context context = AppContextLike.getContext();

    /**
     * Returns the one shared instance. A null application context leaves the previously held
     * context in place, so writes keep going to the last known Application.
     */
    public static PreferenceStore getInstance() {
        // Follow the current Application (a new one per test under Robolectric), so the save side
        // writes where getString2 reads.
        Context current = AppContextLike.getContext();
        if (current != null) {
            instance.context = current;
        }
        return instance;
    }

    /** Whether the alarm list page is showing (set by AlarmListViewActivity). */
    public void setAlarmPageActive(boolean active) {
        saveBoolean("AlarmPageActive", active);
    }

    /**
     * Gives false until setAlarmPageActive has stored a value.
     */
    public boolean isAlarmPageActive() {
        return getBooleanOrDefault("AlarmPageActive", false);
    }

    /**
     * The guide flags use fixed keys with no user id, so every user on this install shares them;
     * the readers default to false when nothing is stored.
     */
    public void setShowGuide1(boolean bool) {
        saveBoolean("ShowGuide1", bool);
    }

    public void setShowGuide2(boolean bool) {
        saveBoolean("ShowGuide2", bool);
    }

    public boolean isShowGuide2() {
        return getBooleanOrDefault("ShowGuide2", false);
    }

    public void setShowGuide3(boolean bool) {
        saveBoolean("ShowGuide3", bool);
    }

    public void setShowGuide31(boolean bool) {
        saveBoolean("ShowGuide31", bool);
    }

    public void setShowGuide11(boolean bool) {
        saveBoolean("ShowGuide11", bool);
    }

    public boolean isShowGuide11() {
        return getBooleanOrDefault("ShowGuide11", false);
    }

    public boolean isShowGuide31() {
        return getBooleanOrDefault("ShowGuide31", false);
    }

    /**
     * Stores the position's own JSON form under "location_" plus the key. getHomePosition reads it
     * back with Gson, so the two formats must stay compatible.
     */
    public void saveHomePosition(String key, HomePosition homePosition) {
        String position = homePosition.toJson();
        saveString("location_" + key, position);
    }

    /**
     * Returns null when nothing is stored for the key, because getString2 yields an empty string
     * then; otherwise Gson rebuilds the HomePosition from the JSON.
     */
    public HomePosition getHomePosition(String key) {
        Gson gson = new Gson();
        TypeToken<HomePosition> type = new TypeToken<HomePosition>() {
        };
        String position = getString2("location_" + key);
        if (TextUtils.isEmpty(position)) {
            return null;
        }
        HomePosition homePosition = gson.fromJson(position, type.getType());
        return homePosition;
    }

    /**
     * Keeps at most one story per type for a given time. It reads the list, drops the first entry
     * whose type matches, appends the new one at the end and writes the whole list back. For
     * example, with stored types [1, 2], saving a type-1 story leaves [2, 1].
     */
    public void saveScheduleStory(String time, ScheduleStoryBean storyBean) {
        List<ScheduleStoryBean> storyList = getScheduleStoryList(time);
        // A null list means nothing is stored yet, since Gson gives null for the empty string that
        // getString2 returns for a missing key.
        if (storyList != null) {
            for (ScheduleStoryBean storyBean2 : storyList) {
                if (storyBean2.type == storyBean.type) {
                    storyList.remove(storyBean2);
                    // Leaving the loop right after remove keeps the for-each from stepping on over
                    // a list it has just changed, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        } else {
            storyList = new ArrayList<ScheduleStoryBean>();
        }
        storyList.add(storyBean);
        Gson gson = new Gson();
        String json = gson.toJson(storyList).toString();
        saveString("ScheduleStoryEveryday_" + time, json);
    }

    /**
     * Returns null when no list is stored for this time, so callers must check before iterating.
     */
    public List<ScheduleStoryBean> getScheduleStoryList(String time) {
        Gson gson = new Gson();
        String json = getString2("ScheduleStoryEveryday_" + time);
        Type token = new TypeToken<List<ScheduleStoryBean>>() {
        }.getType();
        return gson.fromJson(json, token);
    }

    public void saveScene(String userId, SceneBean sceneBean) {
        Gson gson = new Gson();
        String json = gson.toJson(sceneBean).toString();
        saveString("Scene_" + userId, json);
    }

    /**
     * Hands back the raw JSON written by saveScene, or an empty string when none is stored;
     * parsing is left to the caller.
     */
    public String getScene(String userId) {
        String scene = getString2("Scene_" + userId);
        return scene;
    }

    /**
     * Stores the array's JSON text. getShortCut reads it back with Gson as a list of strings, so
     * the entries are expected to be strings.
     */
    public void saveShortCut(String familyId, JSONArray jar) {
        saveString("ShortCut_" + familyId, jar.toString());
    }

    /**
     * Returns null when nothing is stored for the family.
     */
    public List<String> getShortCut(String familyId) {
        String json = getString2("ShortCut_" + familyId);
        Gson gson = new Gson();
        Type token = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(json, token);
    }

    public void saveAutoSwitch(String familyId, AutoSwitchBean bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        saveString("autoswitch_" + familyId, json);
    }

    public void setEnteredFence(boolean bool) {
        saveBoolean("EnteredFence", bool);
    }


    public void setPreinstallRing(String ring) {
        saveString("preinstall_ring", ring);
    }

    /**
     * Parses the stored ring list with Gson and returns null for a blank value. getRing,
     * getRingList and getRings near the end all come here.
     */
    public List<RingBean> getPreinstallRing() {
        String ring = getString2("preinstall_ring");
        if (!Utils.isBlank(ring)) {
            Gson gson = new Gson();
            Type token = new TypeToken<List<RingBean>>() {
            }.getType();
            return gson.fromJson(ring, token);
        } else {
            return null;
        }

    }

    /** Stores the ring list the role screens chose as the preset rings. */
    public void addRing(List<RingBean> rings) {
        // Serializes the whole list into the one "preinstall_ring" entry, replacing any list
        // stored before rather than adding to it.
        setPreinstallRing(new Gson().toJson(rings));
    }

    public void setRole(String role) {
        saveString("role", role);
    }

    /**
     * Same shape as getPreinstallRing: null for a blank value, otherwise a Gson list of RoleBean.
     */
    public List<RoleBean> getRole() {
        String role = getString2("role");
        if (!Utils.isBlank(role)) {
            Gson gson = new Gson();
            Type token = new TypeToken<List<RoleBean>>() {
            }.getType();
            return gson.fromJson(role, token);
        } else {
            return null;
        }
    }


    /**
     * Gives 0 until setSendStoryToTimo has stored a value.
     */
    public int getSendStoryToTimo() {
        return getInt2("SendStoryToTimo");
    }

    public void setSendStoryToTimo(int sendToTimo) {
        saveInt("SendStoryToTimo", sendToTimo);
    }


    /**
     * The key puts the device id first, so device "t1" gives "t1_updateversion"; getUpdateVersion
     * must build it the same way.
     */
    public void saveUpdateVersion(String version, String timo) {
        saveString(timo + "_updateversion", version);
    }

    public String getUpdateVersion(String timo) {
        return getString2(timo + "_updateversion");
    }

    /**
     * Joins the user id and flag with an underscore, so user "u1" and flag "tip" share the key
     * "u1_tip". isFlagSet reads that key and gives false when it is absent.
     */
    public void saveFlag(String userId, String flag, boolean bool) {
        saveBoolean(userId + "_" + flag, bool);
    }

    public boolean isFlagSet(String userId, String flag) {
        return getBoolean2(userId + "_" + flag);
    }

    /**
     * Keyed by the bean's own userid field, so getHealthParent must be called with that same id to
     * find the entry.
     */
    public void saveHealthParent(HealthParentBean healthParentBean) {
        String json = healthParentBean.toJSONString();
        saveString("Health_Parent_" + healthParentBean.userid, json);
    }

    public String getHealthParent(String userId) {
        return getString2("Health_Parent_" + userId);
    }

    public void saveMedicalStepRank(String userId, String json) {
        saveString("Medical_Step_Rank_" + userId, json);
    }

    public String getMedicalStepRank(String userId) {
        return getString2("Medical_Step_Rank_" + userId);
    }

    public void saveMedicalMedals(String userId, String json) {
        saveString("Medical_Medals_" + userId, json);
    }

    public String getMedicalMedals(String userId) {
        return getString2("Medical_Medals_" + userId);
    }

    /**
     * The key has a double underscore ("Medical_Report__"), and getMedicalReport uses the same
     * text, so the two must change together.
     */
    public void saveMedicalReport(String userId, String json) {
        saveString("Medical_Report__" + userId, json);
    }

    public String getMedicalReport(String userId) {
        return getString2("Medical_Report__" + userId);
    }

    /**
     * The key is scoped to the family id stored at call time; with no family id stored the key is
     * just "__medical_profile".
     */
    public void saveMedicalProfile(String json) {
        String familyId = getFamilyId();
        saveString(familyId + "__medical_profile", json);
    }

    public String getMedicalProfile() {
        String familyId = getFamilyId();
        return getString2(familyId + "__medical_profile");
    }

    /**
     * A per-user integer, read back as 0 when absent.
     */
    public void saveHealthPrompt(String userId, int healthPrompt) {
        saveInt("health_prompt_" + userId, healthPrompt);
    }

    public int getHealthPrompt(String userId) {
        return getInt2("health_prompt_" + userId);
    }

    public void saveHealthRp(String userId, int healthRp) {
        saveInt("health_rp_" + userId, healthRp);
    }

    /**
     * Stored as text by string concatenation, so 116.4 becomes "116.4"; getCurrentLongitude
     * returns that text, not a number.
     */
    public void setCurrentLongitude(double latitude) {
        saveString("currentlongitude", latitude + "");
    }

    public String getCurrentLongitude() {
        String la = getString2("currentlongitude");
        // Substitutes "0.0" when nothing is stored, so callers that parse the result as a double
        // get zero rather than a NumberFormatException on an empty string.
        if ("".equals(la)) {
            la = "0.0";
        }
        return la;
    }

    public void setCurrentLatitude(double latitude) {
        saveString("currentlatitude", latitude + "");
    }

    public String getCurrentLatitude() {
        String la = getString2("currentlatitude");
        if ("".equals(la)) {
            la = "0.0";
        }
        return la;
    }

    /**
     * Records the wall-clock time in milliseconds at the moment of the call; save() near the end
     * calls this after a position is set.
     */
    public void updateCurLocTime() {
        long times = System.currentTimeMillis();
        saveLong("CurLocTime", times);
    }

    /**
     * Gives 0 when no time has been recorded yet.
     */
    public long getCurLocTime() {
        return getLong2("CurLocTime");
    }


    public void setFenceFirstView(int times) {
        saveInt("FenceFirstView", times);
    }

    public void setUploadAdsorbLog(String time) {
        saveString("upload_adsorb_log", time);
    }


    public String getUploadAdsorbLog() {
        return getString2("upload_adsorb_log");
    }


    /**
     * The count is kept per device id, under "associator_click_" plus the id.
     */
    public void saveAssociatorClick(String timo, int j) {
        saveInt("associator_click_" + timo, j);
    }

    public void setAssociator(int associator) {
        saveInt("associator", associator);
    }

    /**
     * The user-scoped flags from here on put getUserId() in front of the key, so each signed-in
     * user keeps separate values. With no user id stored, the key starts with an underscore and is
     * shared.
     */
    public void setHasNewFeedBack(boolean hasnew) {
        saveBoolean(getUserId() + "_hasNewFeedBack", hasnew);
    }


    public void setViewQQBind(boolean bindQQ) {
        saveBoolean("viewQQBind", bindQQ);
    }

    public boolean isViewQQBind() {
        return getBoolean2("viewQQBind");
    }

    /**
     * "_QQBindFailed" and "_QQBindFail" are two separate entries; each getter reads only its own
     * one.
     */
    public void setQQBindFailed(boolean bindFail) {
        saveBoolean(getUserId() + "_QQBindFailed", bindFail);
    }

    public boolean isQQBindFailed() {
        return getBooleanOrDefault(getUserId() + "_QQBindFailed", false);
    }

    public void setQQBindFail(boolean bindQQFail) {
        saveBoolean(getUserId() + "_QQBindFail", bindQQFail);
    }

    public boolean isQQBindFail() {
        return getBooleanOrDefault(getUserId() + "_QQBindFail", false);
    }

    /**
     * Fixed key, shared across users, unlike the per-user bind failure flags below it.
     */
    public void setViewPhoneBind(boolean bindPhone) {
        saveBoolean("viewPhoneBind", bindPhone);
    }

    public boolean isViewPhoneBind() {
        return getBoolean2("viewPhoneBind");
    }

    /**
     * As with the QQ flags, "_PhoneBindFailed" and "_PhoneBindFail" are different entries.
     */
    public void setPhoneBindFailed(boolean bindFail) {
        saveBoolean(getUserId() + "_PhoneBindFailed", bindFail);
    }

    public boolean isPhoneBindFailed() {
        return getBooleanOrDefault(getUserId() + "_PhoneBindFailed", false);
    }

    public void setPhoneBindFail(boolean bindPhoneFail) {
        saveBoolean(getUserId() + "_PhoneBindFail", bindPhoneFail);
    }

    public boolean isPhoneBindFail() {
        return getBoolean2(getUserId() + "_PhoneBindFail");
    }

    public void setViewAccompany(boolean accompany) {
        saveBoolean("viewAccompany", accompany);
    }

    public void setHomeNotify(boolean homenotify) {
        saveBoolean(getUserId() + "_homenotify", homenotify);
    }

    public void setMsgNotify(boolean msgnotify) {
        saveBoolean(getUserId() + "_msgnotify", msgnotify);
    }

    public void setSetupNotify(boolean setupnotify) {
        saveBoolean(getUserId() + "_setupnotify", setupnotify);

    }

    public boolean isSetupNotify() {
        return getBoolean2(getUserId() + "_setupnotify");
    }

    /**
     * Keyed by the device id rather than the user id, so the setting follows the watch.
     */
    public void setTimoNotify(String timo, boolean setupnotify) {
        saveBoolean(timo + "_timonotify", setupnotify);
    }

    public void setSystemContact(boolean systemcontact) {
        saveBoolean(getUserId() + "_systemcontact", systemcontact);
    }

    public boolean isSystemContact() {
        return getBoolean2(getUserId() + "_systemcontact");
    }

    /**
     * These ids come from fixed keys and feed the per-user and per-family keys throughout the
     * class; each reads as an empty string until stored.
     */
    public String getUserId() {
        return getString2("userid");
    }

    public String getFamilyId() {
        return getString2("familyid");
    }

    public void setFamilyId(String familyId) {
        saveString("familyid", familyId);
    }

    public String getPhone() {
        return getString2("phone");
    }

    /** Whether the phone tab (calls to the watch) has been used before; the first use shows tips. */
    public boolean isPhoneTabUsed() {
        return getBooleanOrDefault("phone_tab_used", false);
    }

    public void setPhoneTabUsed(boolean used) {
        saveBoolean("phone_tab_used", used);
    }

    public String getToken() {
        return getString2("token");
    }

    public void setToken(String token) {
        saveString("token", token);
    }

    public void setChatNewNum(int chatnewnum) {
        saveInt("chatnewnum", chatnewnum);
    }


    public void setViewPhoneCall(boolean view) {
        saveBoolean("viewPhoneCall", view);
    }

    public boolean isViewPhoneCall() {
        return getBoolean2("viewPhoneCall");
    }

    public void setSetToBind(boolean settobind) {
        saveBoolean("settobind", settobind);
    }

    public boolean isSetToBind() {
        return getBoolean2("settobind");
    }


    /**
     * A per-device integer under "AutoUpdate_" plus the id; getUpdateFlag near the end reads the
     * same entry.
     */
    public void saveAutoUpdate(String timo, int num) {
        saveInt("AutoUpdate_" + timo, num);
    }

    public int getAutoUpdate(String timo) {
        return getInt2("AutoUpdate_" + timo);
    }


    public void setDownLoad(String timo, boolean update) {
        saveBoolean("DownLoad_" + timo, update);
    }

    public boolean isDownLoad(String timo) {
        return getBoolean2("DownLoad_" + timo);
    }

    /**
     * The device id comes first in the key, e.g. "t1_ApkSize"; getApkSize gives 0 when absent.
     */
    public void saveApkSize(String timo, int size) {
        saveInt(timo + "_ApkSize", size);
    }


    public int getApkSize(String timo) {
        return getInt2(timo + "_ApkSize");
    }


    /**
     * The family id itself is the key, with no prefix or suffix, so the entry sits alongside keys
     * such as "familyid" in the same file.
     */
    public void saveByFamilyId(String json) {
        saveString(instance.getFamilyId(), json);
    }


    public void setInviteCode(String code) {
        saveString("InviteCode", code);
    }


    public String getInviteCode() {
        return getString2("InviteCode");
    }


    /**
     * The raw stored permission string, which may hold several comma-separated values; resolveFlag
     * reduces it.
     */
    public String getPermission() {
        return getString2("Permission");
    }


    /** The watch now selected on the home screen. */
    public String getCurrentDeviceId() {
        // Comes from a static field on DeviceStateUpdater, not from the preferences file.
        return DeviceStateUpdater.currentUserId;
    }

    /** "1" when the signed-in user may manage the family's watches, else "-1". */
    public String getPermission(String deviceUserId) {
        // The stored Permission string is reduced by resolveFlag, so "0,1" gives "1" and "0,2"
        // gives "-1".
        return resolveFlag(getPermission());
    }

    public void setPermission(String permission) {
        saveString("Permission", permission);
    }


    /**
     * Returns "1" if any comma-separated part is exactly "1", otherwise "-1". For "2,1,3" the loop
     * finds "1"; for "2,3", or an empty string (which splits into one empty part), it returns
     * "-1". Parts are not trimmed, so " 1" does not match.
     */
    public String resolveFlag(String flag) {
        String role = "-1";
        String flags[] = flag.split(",");
        for (String f : flags) {
            if (f.equals("1")) {
                role = f;
            }
        }
        return role;
    }

    /**
     * Family-scoped key with no separator, so family "f9" gives "f9Loading".
     */
    public void setLoading(String locade) {
        saveString(instance.getFamilyId() + "Loading",
                locade);
    }


    public String getLoading() {
        return getString2(instance.getFamilyId() + "Loading");
    }

    /**
     * A per-user long, 0 until saved; the key joins the user id and "Upload_Photos" directly.
     */
    public long getUploadPhotos() {
        return getLong2(instance.getUserId() + "Upload_Photos");
    }

    public void setUploadPhotos(long uploadPhotos) {
        saveLong(instance.getUserId() + "Upload_Photos", uploadPhotos);
    }

    /**
     * All string writes come through here. commit writes to storage before it returns, so a read
     * right after sees the value. The context used is the one last set by getInstance.
     */
    public void saveString(String key, String value) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Opens the file through the current application context on every call rather than the held
     * field, and gives an empty string when the key is missing.
     */
    public String getString2(String key) {

        SharedPreferences settings = AppContextLike.getContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String dft = "";
        return settings.getString(key, dft);
    }

    /**
     * Takes a boxed Boolean; a null value would fail when unboxed for putBoolean with a
     * NullPointerException.
     */
    public void saveBoolean(String key, Boolean value) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Gives false for a missing key; getBooleanOrDefault lets the caller choose the default
     * instead.
     */
    public Boolean getBoolean2(String key) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public Boolean getBooleanOrDefault(String key, boolean def) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, def);
    }

    /**
     * Integer writes; getInt2 gives 0 when the key is absent.
     */
    public void saveInt(String key, int value) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt2(String key) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    /**
     * Long values, used here for times and ids; getLong2 gives 0 when the key is absent.
     */
    public void saveLong(String key, long value) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong2(String key) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return settings.getLong(key, 0l);
    }


    public void setCameraTime(long cameraTime) {
        saveLong("CameraTime", cameraTime);
    }


    public long getCameraTime() {
        return getLong2("CameraTime");
    }

    public void setLastPic(long last) {
        saveLong("last_pic", last);
    }


    public long getLastPic() {
        return getLong2("last_pic");
    }


    /**
     * A per-device counter under the device id plus "_friend_applys_point", 0 until saved.
     */
    public void saveFriendApplysPoint(String timo, int count) {
        saveInt(timo + "_friend_applys_point", count);
    }


    public int getFriendApplysPoint(String timo) {
        return getInt2(timo + "_friend_applys_point");
    }


    public void setShowApplyNumView(String timo, boolean show) {
        saveBoolean(timo + "_show_applyNumView", show);
    }


    /** Whether a friend request is waiting to be seen (set by the push, cleared by the friend list). */
    public boolean hasFriendBadge(String timo) {
        // Reads the key written by setShowApplyNumView, false when absent.
        return getBoolean2(timo + "_show_applyNumView");
    }

    public int getMsgBoxNewMsgPoint(String timo) {
        return getInt2(timo + "_msgBox_newmsg_point");
    }


    public void setMsgBoxNewMsgPoint(String timo, int count) {
        saveInt(timo + "_msgBox_newmsg_point", count);
    }


    public void setShowHomeApplyNumView(String timo, boolean show) {
        saveBoolean(timo + "_showHome_applyNumView", show);
    }


    public boolean isShowHomeApplyNumView(String timo) {
        return getBoolean2(timo + "_showHome_applyNumView");
    }


    /**
     * Keyed by the timestamp, so each timestamp keeps its own portrait package JSON alongside any
     * stored earlier.
     */
    public void savePortraits(String portraits, int timestamp) {
        saveString("Portraits_" + timestamp, portraits);
    }


    /**
     * Returns null for a blank value, otherwise the portraits list from the package that Gson
     * parses.
     */
    public List<PortraitPackageBean.Portraits> getPortraits(int timestamp) {
        String portraits = getString2("Portraits_" + timestamp);
        if (!Utils.isBlank(portraits)) {
            Gson gson = new Gson();
            PortraitPackageBean bean = gson.fromJson(portraits,
                    PortraitPackageBean.class);
            return bean.portraits;
        } else {
            return null;
        }
    }

    public void setPortraitId(String portraitId) {
        // Per-user key, so each signed-in user keeps a separate portrait id.
        saveString(getUserId() + "_portraitId", portraitId);
    }


    public void setLocalLastCall(long time) {
        saveLong("local_last_call", time);
    }


    public long getLocalLastCall() {
        return getLong2("local_last_call");
    }


    /**
     * The short-number entries use fixed keys shared by every user on the install.
     */
    public void setShortNum(String num) {
        saveString("shortnum", num);
    }


    public String getShortNum() {
        return getString2("shortnum");
    }


    public void setShortNumBabyId(long babyId) {
        saveLong("ShortNum_BabyId", babyId);
    }


    public void setShortNumShow(boolean show) {
        saveBoolean("shortnumshow", show);
    }


    public boolean isShortNumShow() {
        return getBoolean2("shortnumshow");
    }


    /**
     * The chat id comes first in the key; getDraft and getVoiceMode near the end read these same
     * entries.
     */
    public void saveInputPanelType(String timo, int type) {
        saveInt(timo + "_InputPanelType", type);
    }


    public int getInputPanelType(String timo) {
        return getInt2(timo + "_InputPanelType");
    }


    public void saveInputPanelText(String timo, String text) {
        saveString(timo + "_InputPanelText", text);
    }


    public String getInputPanelText(String timo) {
        return getString2(timo + "_InputPanelText");
    }

    /**
     * Keeps a comma-joined list of time_imei entries and appends one only when it is not already
     * there. From an empty value, adding time 5 and imei "x" stores ",5_x" (the leading comma
     * comes from the empty start), then 6 and "y" give ",5_x,6_y"; adding 5 and "x" again writes
     * nothing.
     */
    public void addGuideBlackList(long time, String imei) {
        String guides = getGuideBlackList();
        // An empty stored value splits into a single empty string, which matches no entry.
        String guide[] = guides.split(",");
        boolean contains = false;
        for (int i = 0; i < guide.length; i++) {
            if (guide[i].equals(time + "_" + imei)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            guides += "," + time + "_" + imei;
            saveString("guide_black_list", guides);
        }


    }

    public String getGuideBlackList() {
        return getString2("guide_black_list");
    }

    /**
     * Per-user long, keyed by the user id plus "_LogSwitch".
     */
    public void setLogSwitch(long swiths) {
        saveLong(getUserId() + "_LogSwitch", swiths);
    }

    public long getLogSwitch() {
        return getLong2(getUserId() + "_LogSwitch");
    }

    /**
     * Family-scoped integer; setSosMsgSwitch near the end writes the same entry.
     */
    public void setSosSwitch(int swiths) {
        saveInt(getFamilyId() + "_SOS_Switch", swiths);
    }

    public int getSosSwitch() {
        return getInt2(getFamilyId() + "_SOS_Switch");
    }

    /**
     * Serialized with Gson; getTimoFeatureSupport returns the raw JSON text for the caller to
     * parse.
     */
    public void saveTimoFeatureSupport(String timo, TimoFeatureSupportBean bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean).toString();
        saveString("TimoFeatureSupport_" + timo, json);
    }

    public String getTimoFeatureSupport(String timo) {
        return getString2("TimoFeatureSupport_" + timo);
    }

    /**
     * Keyed by the numeric type first, so type 3 gives "3_pathVersion".
     */
    public String getPathVersion(int type) {
        return getString2(type + "_pathVersion");
    }

    public void savePathVersion(int type, String version) {
        saveString(type + "_pathVersion", version);
    }

    public int getShowShortNumTipsCount() {
        return getInt2(getUserId() + "_ShowShortNumTipsCount");
    }

    public void setShowShortNumTipsCount(int count) {
        saveInt(getUserId() + "_ShowShortNumTipsCount", count);
    }

    /**
     * Stores the album JSON as given; getCloudAlbum parses it field by field.
     */
    public void saveCloudAlbum(String timo, String author) {
        saveString(timo + "_cloudAlbum", author);
    }

    /**
     * Returns null when nothing is stored or when any parse step throws, otherwise a bean with
     * only the keys present set. Each media entry becomes a GalleryItem, and the bean's photo list
     * is replaced only if at least one item was parsed, so a missing or empty "medias" array
     * leaves the list the new bean started with.
     */
    public CloudAlbumBean getCloudAlbum(String timo) {
        String json = getString2(timo + "_cloudAlbum");
        CloudAlbumBean bean = null;
        if (!Utils.isBlank(json)) {
            bean = new CloudAlbumBean();
            try {
                JSONObject jo = new JSONObject(json);
                if (jo.has("switch")) bean.setCloudPhoto_switch(jo.getInt("switch"));
                if (jo.has("storage_used")) bean.setStorage_used(jo.getString("storage_used"));
                if (jo.has("storage_remain"))
                    bean.setStorage_remain(jo.getString("storage_remain"));
                if (jo.has("storage_total")) bean.setStorage_total(jo.getString("storage_total"));
                if (jo.has("has_more")) bean.setHas_more(jo.getInt("has_more"));
                if (jo.has("upload_mode")) bean.setUpload_mode(jo.getInt("upload_mode"));
                if (jo.has("free_space"))
                    bean.setHas_free_space(jo.getInt("free_space") == 1 ? true : false);// 1表示有空余空间
                List<GalleryItem> listGi = new ArrayList<GalleryItem>();
                if (jo.has("medias")) {
                    JSONArray medias = jo.getJSONArray("medias");
                    if (medias != null) {
                        for (int i = 0; i < medias.length(); i++) {
                            JSONObject mediaJson = medias.getJSONObject(i);

                            GalleryItem gi = new GalleryItem();
                            // 1 为视频，0 为图片
                            if (mediaJson.has("type")) {
                                // Any type text other than "video" counts as a picture; an entry
                                // with no "type" key keeps the item's initial type.
                                if ("video".equals(mediaJson.getString("type")))
                                    gi.type = 1;
                                else
                                    gi.type = 0;
                            }
                            if (mediaJson.has("tiny_url"))
                                gi.tinyUrl = mediaJson.getString("tiny_url");
                            if (mediaJson.has("large_url"))
                                gi.largeUrl = mediaJson.getString("large_url");
                            if (mediaJson.has("video_url"))
                                gi.videoUrl = mediaJson.getString("video_url");
                            if (mediaJson.has("length")) gi.length = mediaJson.getInt("length");
                            if (mediaJson.has("id")) gi.id = mediaJson.getString("id");
                            if (mediaJson.has("time")) gi.time = mediaJson.getLong("time");
                            // Videos show their thumbnail in the large view, so largeUrl is
                            // overwritten by tinyUrl, and path below then holds the thumbnail too.
                            if (gi.type == 1) {
                                gi.largeUrl = gi.tinyUrl;
                            }
                            // The album grid reads the kind, thumbnail and length under these names.
                            gi.mediaType = gi.type;
                            gi.uri = gi.tinyUrl;
                            // The large viewer shows an item's path.
                            gi.path = gi.largeUrl;
                            // duration mirrors length, so both hold the value read from "length".
                            gi.duration = gi.length;
                            listGi.add(gi);
                        }
                    }
                }

                if (listGi.size() > 0) {
                    bean.getPhotoes().clear();
                    bean.getPhotoes().addAll(listGi);
                }

            } catch (Exception ex) {
                LogUtils.error("getBabyCloudAlum:", ex.getLocalizedMessage());
                // A single bad field or media entry discards the whole album, including items
                // already parsed.
                return null;
            }
        }
        return bean;
    }

    /**
     * Per-device integer, 0 when absent.
     */
    public int getCloudAlbumNoSpace(String timo) {
        return getInt2(timo + "_cloudAlbumNoSpace");
    }

    public void setCloudAlbumNoSpace(String timo, int current) {
        saveInt(timo + "_cloudAlbumNoSpace", current);
    }

    public void setCloudAlbumNewFunSaw(String timo, boolean playsaw) {
        saveBoolean(timo + "_CloudAlbumNewFunSaw", playsaw);
    }

    /**
     * True only when the device is found among the members, its version and model both pass the
     * cloud album gate, and the seen flag is still false; setCloudAlbumNewFunSaw(timo, true) turns
     * it off.
     */
    public boolean shouldShowCloudAlbumTip(String timo) {
        DeviceBean deviceBean = MemberDeviceUtils.findDeviceByUserId(timo);
        if (deviceBean != null) {
            //本地是否支持
            boolean support = FeatureGate.cloudAlbum.isVersionSupported(deviceBean.product_version)
                    && FeatureGate.cloudAlbum.isDeviceSupported(deviceBean);
            //是否需要提示
            boolean saw = getBooleanOrDefault(timo + "_CloudAlbumNewFunSaw", false);
            if (support && !saw)
                return true;
        }
        return false;
    }

    //在本函数中，所有新增Tip，都按顺序依次添加
    public boolean shouldShowNewFunTip(String timo) {
        // The checks run left to right and stop at the first one that is true, so later checks are
        // skipped once a tip is due.
        if (
                shouldShowCloudAlbumTip(timo) ||
                        shouldShowNewThingsTip(timo) ||
                        shouldShowTeemoNewsTip(timo)
                ) {
            return true;
        } else {
            return false;
        }
    }

    public void saveNewsColumns(String familyId, String news) {
        saveString(familyId + "_newsColumnsList", news);
    }

    /**
     * Parses the stored list through parseNewsColumns, so a missing entry gives an empty list.
     */
    public List<NewsColumnBean> getNewsColumns(String familyId) {
        return parseNewsColumns(getString2(familyId + "_newsColumnsList"));
    }

    /**
     * Returns the columns built before any parse error; a blank or malformed string gives an empty
     * list, and the result is not null on any path.
     */
    public List<NewsColumnBean> parseNewsColumns(String news) {
        List<NewsColumnBean> columns = new ArrayList<NewsColumnBean>();
        try {
            JSONArray jsonArray = new JSONArray(news);
            for (int i = 0; i < jsonArray.length(); i++) {
                NewsColumnBean columnBean = new NewsColumnBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("id")) {
                    columnBean.columnId = jsonObject.getLong("id");
                }
                if (jsonObject.has("title")) {
                    columnBean.columnTitle = jsonObject.getString("title");
                }
                if (jsonObject.has("intro")) {
                    columnBean.columnDescription = jsonObject.getString("intro");
                }
                if (jsonObject.has("cover_url_large")) {
                    columnBean.columnCoverUrl = jsonObject.getString("cover_url_large");
                }
                if (jsonObject.has("is_subscribed")) {
                    // Only the value 1 counts as subscribed; any other number gives false.
                    columnBean.isSubscribed = jsonObject.getInt("is_subscribed") == 1;
                }
                if (jsonObject.has("sub_count")) {
                    columnBean.subscribeCount = jsonObject.getInt("sub_count");
                }
                columns.add(columnBean);
            }
        } catch (Exception ignore) {
        }
        return columns;
    }

    //保存新闻栏目下内容总数
    public void saveItemTotalCount(long columnId, int Count) {
        saveInt(columnId + "_ItemTotalCount", Count);
    }

    //获取新闻栏目下内容总数
    public int getItemTotalCount(long columnId) {
        return getInt2(columnId + "_ItemTotalCount");
    }

    //保存新闻栏目下内容
    public void saveColumnItemList(long columnId, String newsList) {
        saveString(columnId + "_ColumnItemList", newsList);
    }

    //获取栏目下内容
    public List<NewsColumnItemBean> getColumnItemList(long columnId) {
        return parseColumnItemList(getString2(columnId + "_ColumnItemList"));
    }

    //数据转换新闻
    public List<NewsColumnItemBean> parseColumnItemList(String columnItemList) {
        // As with parseNewsColumns, a parse error ends the loop and the items already added are
        // returned.
        List<NewsColumnItemBean> itemBeans = new ArrayList<NewsColumnItemBean>();
        try {
            JSONArray jsonArray = new JSONArray(columnItemList);

            JSONObject jo;
            NewsColumnItemBean bean;
            NewsColumnItemBean.NewsType type;
            for (int i = 0; i < jsonArray.length(); i++) {
                jo = jsonArray.getJSONObject(i);
                bean = new NewsColumnItemBean();
                if (jo.has("albumId")) {
                    bean.columnID = jo.getInt("albumId");
                }
                if (jo.has("id")) {
                    bean.newsId = jo.getInt("id");
                }
                //标题
                if (jo.has("title")) {
                    bean.newsTitle = jo.getString("title");
                }
                if (jo.has("pat")) {
                    bean.stamp = jo.getLong("pat");
                }
                // Only tags 1 and 2 set a type and read media fields; any other tag, or no "tags"
                // key, leaves type at the bean's initial value.
                if (jo.has("tags")) {
                    int tag = jo.getInt("tags");
                    if (tag == 1) {//音频
                        type = NewsColumnItemBean.NewsType.NewTypeAudio;
                        bean.type = type;
                        if (jo.has("play_url_64")) {
                            bean.newAudioUrl = jo.getString("play_url_64");
                        }
                        if (jo.has("duration")) {
                            bean.newsAuidoDuration = jo.getInt("duration");
                        }
                    } else if (tag == 2) {//图片
                        type = NewsColumnItemBean.NewsType.NewTypePic;
                        bean.type = type;
                        if (jo.has("cover_url_large")) {
                            bean.newsImageUrl = jo.getString("cover_url_large");
                        }
                    }
                }
                itemBeans.add(bean);
            }
        } catch (Exception ignore) {
        }
        return itemBeans;
    }

    /**
     * Same rule as shouldShowCloudAlbumTip, using the newThings gate and its own seen key.
     */
    public boolean shouldShowNewThingsTip(String timo) {
        DeviceBean deviceBean = MemberDeviceUtils.findDeviceByUserId(timo);
        if (deviceBean != null) {
            boolean support = FeatureGate.newThings.isVersionSupported(deviceBean.product_version)
                    && FeatureGate.newThings.isDeviceSupported(deviceBean);
            boolean saw = getBooleanOrDefault(timo + "_NewThingsNewFunSaw", false);
            if (support && !saw)
                return true;
        }
        return false;
    }

    public void setNewThingsNewFunSaw(String timo, boolean playsaw) {
        saveBoolean(timo + "_NewThingsNewFunSaw", playsaw);
    }

    /**
     * Same rule again, with the teemoNews gate and the "_TeemoNewsNewFunSaw" key.
     */
    public boolean shouldShowTeemoNewsTip(String timo) {
        DeviceBean deviceBean = MemberDeviceUtils.findDeviceByUserId(timo);
        if (deviceBean != null) {
            boolean support = FeatureGate.teemoNews.isVersionSupported(deviceBean.product_version)
                    && FeatureGate.teemoNews.isDeviceSupported(deviceBean);
            boolean saw = getBooleanOrDefault(timo + "_TeemoNewsNewFunSaw", false);
            if (support && !saw)
                return true;
        }
        return false;
    }

    public void setTeemoNewsNewFunSaw(String timo, boolean playsaw) {
        saveBoolean(timo + "_TeemoNewsNewFunSaw", playsaw);
    }

    //TeemoNews相关设置
    public void setTeemoHeadLineOpen(String timo, int open) {
        // Per-device integer, read as 0 when absent; getHeadlineSwitch near the end reads it too.
        saveInt(timo + "_teemoHeadLineOpen", open);
    }

    public int getTeemoHeadLineOpen(String timo) {
        return getInt2(timo + "_teemoHeadLineOpen");
    }

    public void setTeemoHeadLineDowndataLane(String timo, int lane) {
        saveInt(timo + "_teemoHeadLineDowndata_lane", lane);
    }

    public int getTeemoHeadLineDowndataLane(String timo) {
        return getInt2(timo + "_teemoHeadLineDowndata_lane");
    }

    /**
     * Stored as a long under a fixed key, 0 until set.
     */
    public void setAppInstallTime(long timestamp) {
        saveLong("AppInstallTime", timestamp);
    }

    public long getAppInstallTime() {
        return getLong2("AppInstallTime");
    }

    public void setNewInstall(boolean bool) {
        saveBoolean("newInstall", bool);
    }

    public boolean isNewInstall() {
        return getBoolean2("newInstall");
    }

    /**
     * Stores the position text as given, keyed by the device id.
     */
    public void saveSelfPosition(String timo, String position) {
        saveString(timo + "_selfposition", position);
    }

    public String getSelfPosition(String timo) {
        return getString2(timo + "_selfposition");
    }

    /**
     * 视频超时提示（缓存在本地）
     */
    public String getOfflineVideoCallOverdueToast() {
        return getString2("offlineVideoCallOverdueToast");
    }

    public void setOfflineVideoCallOverdueToast(String toast) {
        saveString("offlineVideoCallOverdueToast", toast);
    }

    /*
     * The callers reach several of the settings above under other names; these hand on to them.
     */

    public String getUserKey() {
        // Same value as getUserId, from the "userid" key.
        return getUserId();
    }

    /**
     * Raw key access: the caller passes the full key, so it must match the one the named methods
     * build, such as "AutoUpdate_" plus a device id.
     */
    public String getString(String key) {
        return getString2(key);
    }

    public int getInt(String key) {
        return getInt2(key);
    }

    public void putInt(String key, int value) {
        saveInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        saveBoolean(key, value);
    }

    /**
     * Same write as putBoolean but takes a boxed Boolean, which saveBoolean unboxes.
     */
    public void putValue(String key, Boolean value) {
        saveBoolean(key, value);
    }

    public void setServiceFlag(String key, boolean value) {
        saveBoolean(key, value);
    }

    public void setServiceValue(String key, int value) {
        saveInt(key, value);
    }

    /** Whether the next bind screen was opened to add a device (StartScanningActivity reads it). */
    public void setBindFlag(boolean bool) {
        // Writes the same "settobind" entry as setFlag and setSetToBind, so whichever of the three
        // runs last decides the value.
        setSetToBind(bool);
    }

    public void setFlag(boolean bool) {
        setSetToBind(bool);
    }

    public void setOfflineFlag(boolean bool) {
        saveBoolean("offline_flag", bool);
    }

    public void setPendingFlag(boolean bool) {
        saveBoolean("pending_flag", bool);
    }

    /** 1 while the app is in the foreground, 0 in the background. */
    public void setForegroundState(int state) {
        saveInt("foreground", state);
    }

    public long getManualOpenTime() {
        return getLong2("manual_open_time");
    }

    public void setManualOpenTime(long time) {
        saveLong("manual_open_time", time);
    }

    /** The feed add dialog takes the time of the click that opened it as its feed id. */
    public void setLastClickTime(long time) {
        saveLong("last_click_time", time);
    }

    /**
     * Reads the time stored by setLastClickTime, 0 if none.
     */
    public long getFeedDialogParam() {
        return getLong2("last_click_time");
    }

    /** Count of short-number rows the user has added (shared by the contact editors). */
    public int getShortNumCount() {
        return getInt2("short_num_count");
    }

    public void setShortNumCount(int count) {
        saveInt("short_num_count", count);
    }

    /**
     * getSlotCount, getCounter and getAddContactCount, with their setters, all use the one
     * "short_num_count" entry, so a change through one name shows through the others.
     */
    public int getSlotCount() {
        return getShortNumCount();
    }

    public void setSlotCount(int count) {
        setShortNumCount(count);
    }

    public int getCounter() {
        return getShortNumCount();
    }

    public void setCounter(int count) {
        setShortNumCount(count);
    }

    public int getAddContactCount() {
        return getShortNumCount();
    }

    public void setAddContactCount(int count) {
        setShortNumCount(count);
    }

    /**
     * Same value as getLocalLastCall, 0 if never set.
     */
    public long getCallStamp() {
        return getLocalLastCall();
    }

    public void saveShortNum(String num) {
        setShortNum(num);
    }

    public void saveShortNumBabyId(long babyId) {
        setShortNumBabyId(babyId);
    }

    public void setWaitingShortNum(boolean show) {
        setShortNumShow(show);
    }

    /**
     * The argument becomes the suffix of "AutoUpdate_", so it must be the same id that was given
     * to saveAutoUpdate.
     */
    public int getUpdateFlag(String version) {
        return getAutoUpdate(version);
    }

    public int getHeadlineSwitch(String timo) {
        return getTeemoHeadLineOpen(timo);
    }

    public int getHeadlineDataLane(String timo) {
        return getTeemoHeadLineDowndataLane(timo);
    }

    public void setSosMsgSwitch(int swiths) {
        setSosSwitch(swiths);
    }

    /** The chat input's unsent text and its mode (text or voice), per chat. */
    public String getDraft(String chatId) {
        // Empty string when no draft is stored for the chat.
        return getInputPanelText(chatId);
    }

    public void saveDraft(String chatId, String text) {
        saveInputPanelText(chatId, text);
    }

    /**
     * Gives 0 when no mode is stored for the chat.
     */
    public int getVoiceMode(String chatId) {
        return getInputPanelType(chatId);
    }

    public void saveVoiceMode(String chatId, int type) {
        saveInputPanelType(chatId, type);
    }

    /**
     * getRing, getRingList and getRings all return the same parsed preset list, or null when none
     * is stored.
     */
    public List<RingBean> getRing() {
        return getPreinstallRing();
    }

    public List<RingBean> getRingList() {
        return getPreinstallRing();
    }

    public List<RingBean> getRings() {
        return getPreinstallRing();
    }

    /** The phone's own last position, as the location screen keeps it. */
    public void setLongitude(double longitude) {
        // Writes the text form through setCurrentLongitude; the time is stamped only when save()
        // is called afterwards.
        setCurrentLongitude(longitude);
    }

    public void setLatitude(double latitude) {
        setCurrentLatitude(latitude);
    }

    /** Marks the position just set as current. */
    public void save() {
        // Stores only the current time; the coordinates must already have been set with
        // setLongitude and setLatitude.
        updateCurLocTime();
    }

    /**
     * The first argument fills the time slot of the "ScheduleStoryEveryday_" key, so stories put
     * under a user id sit apart from those saved by time, and the one-per-type replacement applies
     * within that key.
     */
    public void put(String userId, ScheduleStoryBean storyBean) {
        saveScheduleStory(userId, storyBean);
    }
}
