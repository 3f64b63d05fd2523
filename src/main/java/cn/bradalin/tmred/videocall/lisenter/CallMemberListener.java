package cn.bradalin.tmred.videocall.lisenter;

import com.tencent.callsdk.ILVBCallMemberListener;

/**
 * call member listener
 */
public interface CallMemberListener extends ILVBCallMemberListener {

    /**
     * @param online true:上线 false:下线
     */
    void onMemberEvent(String userId, boolean online);
}
