/*
 * Extends the call SDK's member info with three fields the SDK lacks: an inviting flag, a
 * making-call flag and a heartbeat time in seconds. convertBean and convertList copy SDK members
 * into this type and start the extra fields fresh. showListInfo turns the keys of a member map
 * into one string.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.LogUtils;

import com.tencent.callsdk.ILVCallMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description: 重新刷一次ILVCallMemberInfo类的属性
 *
 */

public class MyILVCallMemberInfo extends ILVCallMemberInfo {

    private static final String TAG = MyILVCallMemberInfo.class.getSimpleName();

    public MyILVCallMemberInfo(String userId) {
        super(userId);
        inviting = false;
        isMakeCalling = false;

        // Field initializers below run before this body despite their position, so this
        // seconds-since-epoch value is not overwritten by the = 0 initializer; the two flag
        // assignments above only repeat the defaults.
        this.heartbeatTimestamp = System.currentTimeMillis()/1000;
    }

    //SDK内部没有inviting这个参数
    private boolean inviting = false;

    public boolean isInviting(){
        return this.inviting;
    }

    public void setInviting(boolean inviting){
        this.inviting = inviting;
    }


    //SDK内部没有isMakeCalling这个参数
    private boolean isMakeCalling = false;

    public boolean isMakeCalling(){
        return this.isMakeCalling;
    }

    public void setMakeCalling(boolean isMakeCalling){
        this.isMakeCalling = isMakeCalling;
    }


    //SDK内部没有heartbeatTimestamp这个参数
    private long heartbeatTimestamp = 0;

    public long getHeartbeatTimestamp(){
        return this.heartbeatTimestamp;
    }

    /**
     * The constructor stores seconds, so values set here compare with it only in that unit; each
     * update is logged with the member id.
     */
    public void setHeartbeatTimestamp(long heartbeatTimestamp){
        this.heartbeatTimestamp = heartbeatTimestamp;
        LogUtils.log(TAG,"id:"+getId() + ",heartbeatTimestamp:" + heartbeatTimestamp);
    }

    public static MyILVCallMemberInfo convertBean(ILVCallMemberInfo bean) {
        // Only camera, mic, join and timestamp are copied; both flags start false and the
        // heartbeat is reset to now rather than taken from the source.
        MyILVCallMemberInfo memberInfo = new MyILVCallMemberInfo(bean.getId());
        memberInfo.setCameraEnable(bean.isCameraEnable());
        memberInfo.setMicEnable(bean.isMicEnable());
        memberInfo.setJoin(bean.isJoin());
        memberInfo.setTimeStamp(bean.getTimeStamp());
        return memberInfo;
    }

    public static ArrayList<MyILVCallMemberInfo> convertList(List<ILVCallMemberInfo> mRoomInfo) {
        ArrayList<MyILVCallMemberInfo> callMemberInfos = new ArrayList<>();
        // Members not joined are dropped, so three members with one absent give two entries; a
        // null list throws.
        for (ILVCallMemberInfo myILVCallMemberInfo : mRoomInfo) {
            if (myILVCallMemberInfo.isJoin()) {
                callMemberInfos.add(MyILVCallMemberInfo.convertBean(myILVCallMemberInfo));
            }
        }
        return callMemberInfos;
    }

    @Override
    public String toString(){
        StringBuffer stringBuffer = new StringBuffer();
        // The heartbeat is left out of this text.
        stringBuffer.append(",inviting:" + inviting);
        stringBuffer.append(",isMakeCalling:" + isMakeCalling);

        String result = super.toString() + stringBuffer.toString();

        return result;
    }

    public static String showListInfo(Map<String, MyILVCallMemberInfo> memberInfoMap){
        // Each key is followed by a comma in the map's iteration order, so keys a and b give
        // "a,b,"; a null or empty map gives "".
        String result = "";
        if(memberInfoMap != null) {
            for (String key : memberInfoMap.keySet()) {
                result += key + ",";
            }
        }

        return result;
    }
}
