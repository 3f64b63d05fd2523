/*
 * Answers member and login questions from AppConfig.allUserInfo and PreferenceStore through one
 * eagerly created instance: findMemberById is the lookup that isTeemo and isDeviceUser build on,
 * classifying members by role_type, and the login id is the stored "userid" string, which
 * getLoginUserIdLong also parses.
 */
package cn.bradalin.tmred.videocall.manger;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.AppStringUtils;

import com.alipay.sdk.g.h_2;

import java.util.List;

/**
 * X1用户管理类
 */
public class X1UserManager {



    private static final String TAG =  X1UserManager.class.getSimpleName();

    private X1UserManager(){}

    private static X1UserManager instance = new X1UserManager();
    public static X1UserManager getInstance() {

        return instance;
    }

    public boolean isTeemo(String userId){
        UserInfo.Member user = findMemberById( userId);
        boolean result = user != null && user.role_type == 1;
        return result;
    }

    /**
     * Scans for the first member whose user_id equals userId; a null list means no match. If none
     * matches and the id is "1", a bare Member with only user_id set is returned; userId must not
     * be null when no member matches, since userId.equals then runs.
     */
    public UserInfo.Member findMemberById(String userId){
        List<UserInfo.Member> allMembers = AppConfig.allUserInfo.members;
        UserInfo.Member result = null;
        if(allMembers != null){
            for(UserInfo.Member item : allMembers){
                if(item.user_id.equals(userId)){
                    result = item;
                    break;
                }
            }
        }
        if(result == null) {
            if(userId.equals("1")){
                result = new UserInfo.Member();
                result.user_id = "1";
            }
        }
        return result;
    }

    /**
     * 获取登录用户的用户id
     */
    public String getLoginUserId(){
        return PreferenceStore.getInstance().getString2("userid");
    }


    public long getLoginUserIdLong(){
        // Returns 0 when the stored id is empty or not a number, since Long.valueOf's exception is
        // caught; "10086" gives 10086.
        long id = 0;
        try {
            String idStr = getLoginUserId();
            if(!AppStringUtils.isEmpty(idStr))
                id = Long.valueOf(idStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 是不是手表用户
     */
    public boolean isDeviceUser(String userId){
        // role_type 1 or 3 counts as a device user, so every member isTeemo accepts is also
        // accepted here.
        boolean result = false;
        UserInfo.Member user = findMemberById(userId);
        if (user != null)
        {
            if (user.role_type == 1)
            {
                result = true;
            }
            else if (user.role_type == 3)
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取用户显示名称
     */
    public String getUserNameFromUserId(String userId){
        String userName = "123";
        h_2.d(TAG, "getUserNameFromUserId - userId:" + userId + ",userName:" + userName);
        return userName;
    }

    /**
     * 获取用户头像
     */
    public String getUserImageFromUserId(final String userId){
        final String headImage = "";
        return headImage;
    }
}
