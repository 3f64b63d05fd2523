package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.ContactSyncUtils;

/**
 * On a successful member update, it marks the activity changed and saves the contact with the
 * activity's phone, head bitmap and userId. It then copies the member's fields onto the matching
 * entry in AppConfig.allUserInfo.members. Failure does nothing.
 */
class BabyMemberUpdateCallback implements ResultCallback {
    final BabyDataActivity activity;
    final UserInfo.Member member;

    BabyMemberUpdateCallback(BabyDataActivity activity, UserInfo.Member member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onSuccess(Object... objs) {
        // changed is set before the try, so it stays true even if the save or copy throws.
        activity.changed = true;

        //修改联系人头像
        try {
            ContactSyncUtils.saveContact(activity.phone, "", activity.headBitmap, activity.userId);
            // Entries match by user_id, and only the first match is updated; if saveContact
            // throws, the copy is skipped.
            for (UserInfo.Member m : AppConfig.allUserInfo.members) {
                if (m.user_id.equals(member.user_id)) {
                    m.birthday = member.birthday;
                    m.gender = member.gender;
                    m.name = member.name;
                    m.photo = member.photo;
                    m.phone = member.phone;
                    m.phone_ext = member.phone_ext;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object... objs) {
    }
}
