/*
 * Turns a refused watch setting into a stored flag plus a dialog, and shows the dialog again later
 * for a watch already flagged. Flags live in PreferenceStore, one key per watch user id and
 * setting, and this class only ever writes true, so nothing here clears a flag. The dialog uses
 * the context passed to the latest getInstance call, which replaces the one held before.
 */
package cn.bradalin.tmred.manager;

import android.content.Context;

import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

/**
 * Watch settings the service refuses with code 2136: the watch's firmware does not support the
 * setting yet. The refusal is remembered per watch and setting, and the user is told to update
 * the watch. The screens report it under several names (handleSettingError, onSettingFailed,
 * syncSetting, resetFlag, setValue, update, set, markSetting); all do the same.
 */
public class SettingManager {
    /**
     * Example: user id 123 with wifi gives the key setting_unsupported_123_wifi.
     */
    private static final String FLAG_PREFIX = "setting_unsupported_";
    private static SettingManager instance;

    /**
     * Overwritten on every getInstance call, so it holds the context passed most recently.
     */
    private Context context;

    /**
     * The constant names become part of the stored key, so renaming a constant loses its saved
     * flags. The labels are the Chinese names placed into the dialog text.
     */
    public enum SettingKey {
        auto_answer_call("自动接听"),
        contact_filter_closed("拦截陌生来电"),
        filter_strange_message("拦截陌生短信"),
        friend_radar_switch("交友雷达"),
        game("游戏控制"),
        scene_holiday_off("节假日情景模式"),
        scene_not_support("情景模式"),
        shortcut_phrase("快捷短语"),
        sms_upload_switch("短信上传"),
        teemoHeadLine("头条"),
        wifi("WiFi设置");

        private final String label;

        SettingKey(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public static synchronized SettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingManager();
        }
        instance.context = context;
        return instance;
    }

    private static String flagKey(String deviceUserId, SettingKey key) {
        return FLAG_PREFIX + deviceUserId + "_" + key.name();
    }

    /** Whether the watch of this user id refused the setting before. */
    public boolean isUnsupported(String deviceUserId, SettingKey key) {
        // An unset key reads as false, so a watch with no record is treated as supporting the
        // setting.
        return PreferenceStore.getInstance().getBooleanOrDefault(flagKey(deviceUserId, key), false);
    }

    /** Remembers the refusal for the watch and asks the user to update its firmware. */
    public void markSetting(String deviceUserId, SettingKey key) {
        // Without a user id no key can be built, so nothing is stored and no dialog shows.
        if (deviceUserId == null) {
            return;
        }
        PreferenceStore.getInstance().saveBoolean(flagKey(deviceUserId, key), true);
        showUnsupported(key);
    }

    /**
     * A null member is ignored. Every overload below ends up here.
     */
    public void handleSettingError(UserInfo.Member member, SettingKey key) {
        if (member != null) {
            markSetting(member.user_id, key);
        }
    }

    public void onSettingFailed(UserInfo.Member member, SettingKey key) {
        handleSettingError(member, key);
    }

    public void syncSetting(UserInfo.Member member, SettingKey key) {
        handleSettingError(member, key);
    }

    public void resetFlag(UserInfo.Member member, SettingKey key) {
        handleSettingError(member, key);
    }

    public void setValue(UserInfo.Member member, SettingKey key) {
        handleSettingError(member, key);
    }

    public void update(UserInfo.Member member, SettingKey key) {
        handleSettingError(member, key);
    }

    public void set(UserInfo.Member member, SettingKey key) {
        handleSettingError(member, key);
    }

    /** Before a setting is used: a watch known to refuse it gets the update notice again. */
    public void checkSetting(UserInfo.Member member, SettingKey key) {
        // Only a flag that is already stored brings up the dialog; checkSetting never stores a
        // flag itself.
        if (member != null && isUnsupported(member.user_id, key)) {
            showUnsupported(key);
        }
    }

    private void showUnsupported(SettingKey key) {
        // Without a context the refusal is still recorded but no dialog is shown.
        if (context != null) {
            DialogUtils.showKnowDialog(context, "手表固件版本过低，暂不支持" + key.getLabel() + "，请先升级手表固件");
        }
    }
}
