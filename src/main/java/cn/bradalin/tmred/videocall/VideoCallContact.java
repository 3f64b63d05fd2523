/*
 * Declares the view–presenter contract for a video call. The View takes the SDK's call, member and
 * first-frame callbacks and shows call-state tips. The Presenter takes call and first-frame
 * callbacks, but not member callbacks, and carries out actions such as accepting, rejecting,
 * ending, switching camera or converting to voice. Each side reaches the other through
 * getPresenter and getView.
 */
package cn.bradalin.tmred.videocall;

import android.os.Bundle;

import cn.bradalin.tmred.videocall.base.BasePresenter;
import cn.bradalin.tmred.videocall.base.BaseViewer;
import cn.bradalin.tmred.videocall.base.CallDirection;
import cn.bradalin.tmred.videocall.base.CallState;

import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.ilivesdk.view.AVVideoView;

/**
 * description: 视频通话Contact
 *
 */
public interface VideoCallContact {

    interface View extends BaseViewer, AVVideoView.RecvFirstFrameListener, ILVCallListener, ILVBCallMemberListener {
        void hideCallStateTips();

        void showCallStateTips(String hintTips);

        void onCallEstablish(int callId);

        //查看对方是否关闭了摄像头
        void onCameraEvent(String id, boolean enable);

        //查看对方是否关闭了麦克风
        void onMicEvent(String id, boolean enable);

        //关闭
        void exit();

        //构建视图和数据
        void refreshView(CallState callState, CallDirection direction);

        void onMemberEvent(String id, boolean isJoin);
    }


    interface Presenter extends BasePresenter, AVVideoView.RecvFirstFrameListener, ILVCallListener {
        /**
         * Loads the call's data from a Bundle before the other presenter calls use it.
         */
        void initBunde(Bundle bundle);

        String getCallType();

        void doEndCall();

        void doRejectCall();

        void doAcceptOfflineCall();

        void doAcceptCallOnlineCall();

        //摄像头切换
        void doSwitchCamera();

        void convert2VoiceChatSelf();

        void convert2VoiceChatByOthers();

        //对视频通话的界面设置
        void initVideoViewSetting();

        //刷新显示
        void refreshView();

        void exitDelay(int delay);
    }
}
