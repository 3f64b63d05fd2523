/*
 * Static helpers that read and write user health data kept as JSON in PreferenceStore: the profile
 * list, medical reports, health targets, medals and step history. The getters parse with a fresh
 * Gson and return null when the stored string is blank, while the writers either serialize beans
 * or store JSON unchanged. getMainUserId combines live state from DeviceStateUpdater and AppConfig
 * with the stored profiles to pick a single user id.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.DynamicBean;
import cn.bradalin.tmred.bean.HealthParentBean;
import cn.bradalin.tmred.bean.MedalBean;
import cn.bradalin.tmred.bean.MedicalReportBean;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDataCache {

    /**
     * Returns true when at least one stored profile has need_profile equal to 0; no profiles or an
     * empty store give false. The loop never stops early, so map order does not affect the result.
     */
    public static boolean hasIncompleteProfile() {
        boolean flag = false;
        Map<String, ProfileBean> profiles = getProfileMap();
        if (profiles != null && profiles.size() > 0) {
            for(Map.Entry<String, ProfileBean> entry : profiles.entrySet()) {
                if (entry.getValue().need_profile == 0) flag = true;
            }
        }
        return flag;
    }

    public static String getMainUserId() {
        String uid = null;

        // Tries three sources in order: the current user if their member record has a supported
        // product, then the first stored profile's user_id, then the first device in
        // AppConfig.allUserInfo with a supported product. It returns null if none of these match.
        UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(DeviceStateUpdater.currentUserId);
        if (member != null && isSupportedProduct(member.product_version)) {
            uid = DeviceStateUpdater.currentUserId;
        } else {
            List<ProfileBean> list = getProfileList();
            if (list != null && list.size() > 0) {
                uid = list.get(0).user_id;
            } else {
                for(int i = 0; i < AppConfig.allUserInfo.deviceBeans.size(); i++) {
                    DeviceBean device = AppConfig.allUserInfo.deviceBeans.get(i);
                    if (isSupportedProduct(device.product_version)) {
                        uid = device.user_id;
                        break;
                    }
                }
            }
        }

        return uid;
    }

    public static boolean isSupportedProduct(final int version) {
        // Matches exactly the six listed device models by code; any other version is unsupported.
        return version == AppConfig.DeviceModel.T2.getCode()
                || version == AppConfig.DeviceModel.E1.getCode()
                || version == AppConfig.DeviceModel.M1.getCode()
                || version == AppConfig.DeviceModel.M2.getCode()
                || version == AppConfig.DeviceModel.M2C.getCode()
                || version == AppConfig.DeviceModel.M2CODM.getCode();
    }
    /**
     * Profiles are keyed by user_id, so a later duplicate replaces an earlier one. It returns null
     * for a blank store and an empty map when the JSON holds no profiles. The read flags set here
     * live only in the returned objects until saveProfileMap writes them back.
     */
    public static Map<String, ProfileBean> getProfileMap() {
        Map<String, ProfileBean> map = null;
        String json = PreferenceStore.getInstance().getMedicalProfile();
        if (!Utils.isBlank(json)) {
            map = new HashMap<>();
            List<ProfileBean> list = new Gson().fromJson(json, new ProfileListToken().getType());
            if (list != null && list.size() > 0) {
                // Example: with todayStart at midnight, an entry stamped an hour before midnight
                // gets read = 1, while one stamped at midnight or later keeps its flag.
                long todayStart = TimeUtils.getDayStartMillis();
                for(ProfileBean profile : list) {
                    map.put(profile.user_id, profile);
                    if (profile.dynamic != null) {
                        for(DynamicBean cache : profile.dynamic) {
                            // 今天之前的数据标记为已读
                            if (cache.stamp < todayStart) cache.read = 1;
                        }
                    }
                }
            }
        }
        return map;
    }

    public static List<ProfileBean> getProfileList() {
        String json = PreferenceStore.getInstance().getMedicalProfile();
        // Reads the same stored JSON as getProfileMap, but returns it as parsed, in stored order,
        // with read flags untouched.
        if (!Utils.isBlank(json)) return new Gson().fromJson(json, new ProfileListTypeToken().getType());
        return null;
    }
    /**
     * Stores the JSON unchanged, unlike saveProfileMap, which serializes bean values.
     */
    public static void setProfileJson(final String json) {
        PreferenceStore.getInstance().saveMedicalProfile(json);
    }
    public static void saveProfileMap(final Map<String, ProfileBean> profileBeans) {
        Gson gson = new Gson();
        // A null or empty map writes nothing and leaves the previous JSON in place. The list
        // follows the map's iteration order, so the stored order can differ from what
        // getProfileList returned earlier.
        if (profileBeans != null && profileBeans.size() > 0) {
            List<ProfileBean> list = new ArrayList<>();
            for(Map.Entry<String, ProfileBean> entry : profileBeans.entrySet()) {
                list.add(entry.getValue());
            }
            PreferenceStore.getInstance().saveMedicalProfile(gson.toJson(list));
        }
    }

    /**
     * 获取每个用户首条已读标记的数据时间戳，传入为空时为null。
     * @return 如 {user001=1234565, user002=1235455}
     */
    public static Map<String, String> getLastReadStamps(final Map<String, ProfileBean> profileBeans) {
        // Only the first entry in list order with read == 1 counts. Users whose dynamic list is
        // null, empty or has no such entry get no key.
        Map<String, String> map = null;
        if (profileBeans != null && profileBeans.size() > 0) {
            map = new HashMap<>();
            for(Map.Entry<String, ProfileBean> entry : profileBeans.entrySet()) {
                List<DynamicBean> dynamicBeans = entry.getValue().dynamic;
                if (dynamicBeans != null && dynamicBeans.size() > 0) {
                    // 取出第一条被标记的项目
                    for(DynamicBean cache : dynamicBeans) {
                        if (cache.read == 1) {
                            map.put(entry.getKey(), "" + cache.stamp);
                            break;
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 保存健康报告。
     */
    public static void saveStringIfValid(final String key, final String json) {
        // Blank JSON is skipped so an existing report stays; getMedicalReport reads it back when
        // the key is the user id.
        if (!Utils.isBlank(json)) PreferenceStore.getInstance().saveMedicalReport(key, json);
    }
    public static MedicalReportBean getMedicalReport(final String userId) {
        String json = PreferenceStore.getInstance().getMedicalReport(userId);
        if (!Utils.isBlank(json)) return new Gson().fromJson(json, MedicalReportBean.class);
        return null;
    }
    public static void setHealthTarget(final String userId, final int target) {
        PreferenceStore ps = PreferenceStore.getInstance();
        String json = ps.getHealthParent(userId);
        // When no stored object is parsed, a new bean is created for this user. Otherwise the
        // other stored fields are kept and only target changes.
        HealthParentBean bean = new Gson().fromJson(json, HealthParentBean.class);
        if (bean == null) {
            bean = new HealthParentBean();
            bean.userid = userId;
        }
        bean.target = target;
        ps.saveHealthParent(bean);
    }

    /**
     * 保存勋章数据。
     */
    public static void saveCacheString(final String userId, final String json) {
        // Stored as given, blank included; getMedals treats a blank value as no medals and returns
        // null.
        PreferenceStore.getInstance().saveMedicalMedals(userId, json);
    }
    public static List<MedalBean> getMedals(final String userId) {
        List<MedalBean> list = null;
        String json = PreferenceStore.getInstance().getMedicalMedals(userId);
        if (!Utils.isBlank(json)) {
            Type t = new MedalListType().getType();
            list = new Gson().fromJson(json, t);
        }
        return list;
    }

    public static void saveString(final String key, final String json) {
        // saveString and putSetting both write the step-rank slot that getStepHistory reads by
        // user id.
        putSetting(key, json);
    }
    public static void putSetting(final String key, final String json) {
        PreferenceStore.getInstance().saveMedicalStepRank(key, json);
    }

    /**
     * 若缓存有24条数据且第一条已超过约1小时，则视为无效，返回null。
     */
    public static StepAllHistoryBean getStepHistory(final String userId) {
        StepAllHistoryBean bean = null;
        String json = PreferenceStore.getInstance().getMedicalStepRank(userId);
        if (!Utils.isBlank(json)) {
            bean = new Gson().fromJson(json, StepAllHistoryBean.class);
            // The age check runs only when exactly 24 entries are cached; any other count is
            // returned without checking age.
            if (bean != null && bean.history != null && bean.history.size() == 24) {
                // The stamp is text parsed as milliseconds, and 3599000 ms is 59 min 59 s. For
                // example, a first stamp of 36000000 gives 39599000, so the cache is dropped once
                // the clock passes that value.
                long nextHour = Long.valueOf(bean.history.get(0).stamp) + 3599000;
                if (nextHour < System.currentTimeMillis()) {
                    bean = null;
                }
            }
        }
        return bean;
    }
}
