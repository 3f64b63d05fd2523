/*
 * A lazily created singleton keeps the chosen member in memory only, so the choice is lost when
 * the process ends.
 */
package cn.bradalin.tmred.manager;

import android.content.Context;

import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.DeviceStateUpdater;

/**
 * The child whose watch a screen works on. Choosing a child also makes that child's watch the
 * selected one for the rest of the app (DeviceStateUpdater.currentUserId).
 */
public class BabyManager {
    private static BabyManager instance;

    private UserInfo.Member currentMember;

    /**
     * The context is not used. The first call creates the instance and later calls return that
     * same instance.
     */
    public static synchronized BabyManager getInstance(Context context) {
        if (instance == null) {
            instance = new BabyManager();
        }
        return instance;
    }

    public void setCurrentMember(UserInfo.Member member) {
        currentMember = member;
        // A null member clears the current member but leaves currentUserId at the previous child's
        // id.
        if (member != null) {
            DeviceStateUpdater.currentUserId = member.user_id;
        }
    }

    public void setMember(UserInfo.Member member) {
        setCurrentMember(member);
    }

    public UserInfo.Member getCurrentMember() {
        return currentMember;
    }
}
