/*
 * Finds entries in the shared AppConfig.allUserInfo lists by user id and writes or reads one field
 * of the match, so any code that reads that global state sees the changes. Device setters and
 * getters scan deviceBeans, setGameInfo scans gameBeans, and mergeMember copies non-blank profile
 * fields from a fetched member onto the stored one. Each method returns early, or returns its
 * default, when its list is null or empty. Device and game methods call equals on the argument, so
 * a null userid throws once the list has entries.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.UserInfo;

/** 更新全局用户信息中的设备、游戏和成员数据 */
public class DeviceStateUpdater {
    public static String currentUserId;
    /**
     * Updates every matching device rather than only the first, unlike setDeviceBright and
     * setDeviceOnlineState, which stop at the first match.
     */
    public static void setDeviceOnline(String userid, int online) {
        if(AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size()>0){
            for (int i = 0; i < AppConfig.allUserInfo.deviceBeans.size(); i++) {
                if (userid.equals(AppConfig.allUserInfo.deviceBeans.get(i).user_id)) {
                    AppConfig.allUserInfo.deviceBeans.get(i).setOnline(online);
                }
            }
        }
    }
    /**
     * Like setDeviceOnline, every device with this user id gets the new volume.
     */
    public static void setDeviceVolume(String userid, int volume) {
        if(AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size()>0){
            for (int i = 0; i < AppConfig.allUserInfo.deviceBeans.size(); i++) {
                DeviceBean deviceBean = new DeviceBean();
                if (userid.equals(AppConfig.allUserInfo.deviceBeans.get(i).user_id)) {
                    AppConfig.allUserInfo.deviceBeans.get(i).setVolume(volume);
                }
            }
        }
    }
    public static void setDeviceBright(String userid, int bright) {
        // Stops at the first device with this user id, so only one entry changes even when several
        // share the id.
        if(AppConfig.allUserInfo.deviceBeans == null || AppConfig.allUserInfo.deviceBeans.size()<=0) return;
        for (int i = 0; i < AppConfig.allUserInfo.deviceBeans.size(); i++) {
            String userId = AppConfig.allUserInfo.deviceBeans.get(i).getUser_id();
            if (userid.equals(userId)) {
                AppConfig.allUserInfo.deviceBeans.get(i).setBright(bright);
                break;
            }
        }
    }
    public static void setDeviceOnlineState(String userid, boolean isOnline) {
        if(AppConfig.allUserInfo.deviceBeans == null || AppConfig.allUserInfo.deviceBeans.size()<=0) return;
        for (int i = 0; i < AppConfig.allUserInfo.deviceBeans.size(); i++) {
            String userId = AppConfig.allUserInfo.deviceBeans.get(i).getUser_id();
            if (userid.equals(userId)) {
                // Maps the flag to the 1 or 0 form that setDeviceOnline takes as its int.
                AppConfig.allUserInfo.deviceBeans.get(i).setOnline(isOnline ? 1 : 0);
                break;
            }
        }
    }
    public static void setGameInfo(String  userid,String gameName, String expire_time) {
        if(AppConfig.allUserInfo.gameBeans == null || AppConfig.allUserInfo.gameBeans.size()<=0) return;
        // Game entries are matched through getUserid, and expire_time is stored unchanged as the
        // stamp string.
        int size = AppConfig.allUserInfo.gameBeans.size();
        for (int i = 0; i < size; i++) {
            String userId = AppConfig.allUserInfo.gameBeans.get(i).getUserid();
            if (userid.equals(userId)) {
                AppConfig.allUserInfo.gameBeans.get(i).setGameName(gameName);
                AppConfig.allUserInfo.gameBeans.get(i).setStamp(expire_time);
                break;
            }
        }
    }
    //语音使用量
    public static int getVoiceUsed(String userid) {
        // -1 means no device for the user. The loop does not break, so with duplicate ids the last
        // match wins.
        int t = -1;
        if(AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size()>0) {
            for (int i = 0; i < AppConfig.allUserInfo.deviceBeans.size(); i++) {
                String userId = AppConfig.allUserInfo.deviceBeans.get(i).getUser_id();
                if (userid.equals(userId)) {
                    t = AppConfig.allUserInfo.deviceBeans.get(i).getVoice_used();
                }
            }
        }
            return t;
    }
    //语音剩余量
    public static int getVoiceRemainder2(String userid) {
        // Same lookup as getVoiceUsed: -1 when nothing matches, and the last match wins.
        int t = -1;
        if(AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size()>0) {
            for (int i = 0; i < AppConfig.allUserInfo.deviceBeans.size(); i++) {
                String userId = AppConfig.allUserInfo.deviceBeans.get(i).getUser_id();
                if (userid.equals(userId)) {
                    t = AppConfig.allUserInfo.deviceBeans.get(i).getVoiceRemainder();
                }
            }
        }
            return t;
    }
    public static int getExpired2(String userid) {
        // Defaults to 0 rather than -1, so a user with no device reads the same as a stored 0.
        int t = 0;
        if(AppConfig.allUserInfo.deviceBeans != null && AppConfig.allUserInfo.deviceBeans.size()>0) {
            for (int i = 0; i < AppConfig.allUserInfo.deviceBeans.size(); i++) {
                String userId = AppConfig.allUserInfo.deviceBeans.get(i).getUser_id();
                if (userid.equals(userId)) {
                    t = AppConfig.allUserInfo.deviceBeans.get(i).getExpired();
                }
            }
        }
            return t;
    }
    public static void mergeMember(UserInfo.Member searchUser) {
        // Fields are overwritten only when the fetched value is not blank, so empty data keeps
        // what is stored. Every member with the same id is updated.
        if(AppConfig.allUserInfo.members == null || AppConfig.allUserInfo.members.size()<=0) return;
        for (UserInfo.Member orgiMember :
                AppConfig.allUserInfo.members) {
            if (orgiMember.user_id.equals(searchUser.user_id)) {
                if (!Utils.isBlank(searchUser.photo)) {
                    orgiMember.photo = searchUser.photo;
                }
                if (!Utils.isBlank(searchUser.role_name)) {
                    orgiMember.role_name = searchUser.role_name;
                }
                if (!Utils.isBlank(searchUser.role_name)) {
                    orgiMember.role_name = searchUser.role_name;
                }
            }
        }
    }
}
