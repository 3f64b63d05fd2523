/*
 * Runs one voice or video call screen. initBunde reads the launch Bundle, sets the call direction
 * and state, and then either stores an incoming call's details or places an outgoing call through
 * VideoCallManager. It then registers this presenter and member/status listeners with the manager.
 * Manager callbacks and RxBus events (a delayed push carrying the call id, or a peer's request to
 * drop to audio) move currentCallState and redraw the view through refreshView. Any ending path
 * schedules exit() on timerHandler after a delay in seconds. subscribe() must run before the bus
 * events can arrive, and unsubscribe() drops those subscriptions.
 */
package cn.bradalin.tmred.videocall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bus.RxBus;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.base.CallDirection;
import cn.bradalin.tmred.videocall.base.CallState;
import cn.bradalin.tmred.videocall.bean.NewIncomingCall;
import cn.bradalin.tmred.videocall.bean.TcpConvert2AudioRequest;
import cn.bradalin.tmred.videocall.bean.TraceBean;
import cn.bradalin.tmred.videocall.lisenter.CallMemberListener;
import cn.bradalin.tmred.videocall.manger.TraceManager;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;
import cn.bradalin.tmred.videocall.manger.X1UserManager;
import cn.bradalin.tmred.videocall.utils.VideoCallUtils;
import cn.bradalin.tmred.videocall.utils.ViewUtils;

import com.alipay.sdk.g.h_2;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VideoCallPresenter implements VideoCallContact.Presenter {
    static final String TAG = VideoCallPresenter.class.getSimpleName();

    /**
     * The message code timerHandler recognises; that branch only logs the "sessionId" string from
     * the message data.
     */
    private static final int SEND_VIDEOCALL = 105;
    /**
     * Exit delays are in seconds and exitDelay multiplies them by 1000, so EXIT_NO_DELAY posts the
     * exit with 0 ms delay rather than calling it directly.
     */
    public static final int EXIT_NO_DELAY = 0;
    public static final int EXIT_DELAY_TIME_SHORT = 1;
    public static final int EXIT_DELAY_TIME = 2;
    public static final int EXIT_DELAY_TIME_LONG = 2;
    VideoCallContact.View mView = null;
    private String mLocalUserId;
    /**
     * For an incoming call this comes from the Bundle; for an outgoing call doStartMakeCall sets
     * it. onCallEnd and the audio-switch handler compare event call ids against it.
     */
    int mCallId;
    /**
     * The value 2 is treated as video by getCallType and onCallEstablish, and any other value as
     * audio.
     */
    int mCallType;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the presenter. The delayed exit, camera-off and view-reset runnables all run
     * there.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SEND_VIDEOCALL:
                {
                    Bundle b = message.getData();
                    String  sessionId = b.getString("sessionId");
                    LogUtils.log(TAG,"handleMessage SEND_VIDEOCALL,sessionId:" + sessionId);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds both RxBus subscriptions so that unsubscribe() can cancel them together.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    VideoCallManager  videoCallManager = VideoCallManager.getInstance() ;
    /**
     * Element 0 is taken as the other party everywhere in this class: for hang-up detection, the
     * audio-switch sender check, the remote first frame and the TCP target.
     */
    List<String>  callMembers ;
    /**
     * Set either by a live RxBus event or by the cached offline event in
     * initCachedOnNewComingCall. It supplies the real call id for an offline accept.
     */
    NewIncomingCall newIncomingCall ;

    long chatStartedTimeStamp = 0;//视频通话启动时间
    /**
     * Set once by doAcceptOfflineCall so that repeated taps do nothing. It also tells the
     * NewIncomingCall subscriber to accept as soon as the push arrives.
     */
    public boolean offlineAcceptBtnClicked = false ;

    //当前通话方向，呼入 或者 呼出
    private CallDirection currentCallDirection = CallDirection.InvalideType;
    @Override
    public VideoCallContact.View getView() {
        return mView;
    }

    private CallDirection callDirection;
    private CallState callState;

    //当前通话状态
    CallState currentCallState = CallState.InValide;

    public VideoCallPresenter(VideoCallContact.View view) {
        mView = view;
    }

    @Override
    public void subscribe() {

            // The push and the accept tap can arrive in either order. If the push comes first, it
            // is only stored and doAcceptOfflineCall uses it. If the tap comes first, the flag
            // below is already set and the call is accepted here.
            Subscription subscription = RxBus.getDefault().toObservable(NewIncomingCall.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<NewIncomingCall>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();

                        }

                        @Override
                        public void onNext(NewIncomingCall notice) {
                             newIncomingCall =  notice ;
                            //正处于 离线接听的过程当中  , 接到  推送 ， 才有 的callId,才能 接听 或者 拒绝
                            if(offlineAcceptBtnClicked) {
                                // The manager's current call id must be set before acceptCall so
                                // that the accept targets the pushed call.
                                videoCallManager.setCurrentCallId(newIncomingCall.callId);
                                chatStartedTimeStamp = System.currentTimeMillis();
                                videoCallManager.acceptCall(mCallType);
                                VideoCallUtils.setCallBusyState(VideoCallUtils.CallBusyState.OffLineAppceted); //更改界面状态
                                refreshView();

                                h_2.d(TAG + "_Video_Call" , "onNewIncomingCall, just accept it!");
                            }
                        }
                    });
            compositeSubscription.add(subscription);

        //监听 切换成语音模式
        Subscription subscription1 = RxBus.getDefault().toObservable(TcpConvert2AudioRequest.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TcpConvert2AudioRequest>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(TcpConvert2AudioRequest tcpConvert2VoiceChat) {
                        // Both ids are turned into strings so they can be compared with equals.
                        // For example, data.call_id 77810 becomes "77810" and matches an mCallId
                        // of 77810.
                        String  fromUserId = "" + tcpConvert2VoiceChat.data.from_user_id ;
                        String callId = "" + tcpConvert2VoiceChat.data.call_id ;
                        LogUtils.log(TAG + "_Video_Call" , "收到切换成语音模式通知，关闭摄像头, from"+fromUserId +",call_id:" + callId);

                        String currentCallId  = ""+mCallId ;
                        // The request is honoured only when it names this call and comes from
                        // callMembers[0]. Any other request is logged and ignored.
                        if( currentCallId.equals(callId) &&  fromUserId.equals(callMembers.get(0))){
                            convert2VoiceChatByOthers();
                        }

                    }
                });
        compositeSubscription.add(subscription1);

    }

    /**
     * CompositeSubscription.clear unsubscribes the held subscriptions but leaves the composite
     * usable, so a later subscribe() can add new ones.
     */
    @Override
    public void unsubscribe() {
        //取消RxBus订阅
        compositeSubscription.clear();
    }

    // 初始化
    @Override
    public void initBunde(Bundle bundle) {
       /*
       * type_call_in :来电显示，初始化后 通话方向为 CallIn方向
       * type_call_out:拨号显示，初始化后 通话方向为 CallOut方向
       *
       * */
       //判断类型来自 拨号 还是 呼入
        int type = bundle.getInt("type" , -1);
        // A missing "type" key gives -1. Whatever convert2Type returns for that matches neither
        // branch below, so neither incoming nor outgoing setup runs, but listeners and the cache
        // are still initialised.
        currentCallDirection = CallDirection.convert2Type(type);
        if(getCallDirection() == CallDirection.CallIn){
            setCallState(CallState.CallInWaiting);//设置 呼叫状态
            initIncommingCall(bundle);
        }else if(getCallDirection() == CallDirection.CallOut) {
            //初始化 拨打
            setCallState(CallState.CallOutWaiting);//设置 呼叫状态
            initCallOut(bundle);

        }
        //初始化 电话 状态 以及 添加界面相关的一些监听
        initListener();
        //初始化 缓存的
        initCachedOnNewComingCall();

        // An outgoing call launched with call type 1 shows the low-signal audio toast right away.
        if(currentCallDirection==CallDirection.CallOut && mCallType ==1){
            ViewUtils.showToast("网络信号差,切换为语音通话");
        }
    }

    //使用缓存的离线NewIncomingCall
    public void initCachedOnNewComingCall(){
        // Takes an offline NewIncomingCall that was stored before this screen existed. If one is
        // present, an accept tap can use its call id immediately instead of waiting for the bus.
        NewIncomingCall onNewIncomingCall = VideoCallUtils.getInstance().getCachedOfflineNewIncomingCall();
        if( onNewIncomingCall !=null){
            NewIncomingCall imCallModel = onNewIncomingCall ;
            newIncomingCall =imCallModel ;

            //把已经使用过得缓存至空，避免使用
            VideoCallUtils.getInstance().cachedOfflineNewIncomingCall(null);
        }

    }
    //初始化 呼入
    public  void  initIncommingCall(Bundle bundle){
        // Missing keys give call id 0 and call type 0; type 0 counts as audio in getCallType.
        mCallId = bundle.getInt("callId", 0);
        mCallType    = bundle.getInt("callType" , 0);
        mLocalUserId = bundle.getString("LocalUserId");
        callMembers  =  bundle.getStringArrayList("callMembers");
    }

    // 初始化 拨打

    public void initCallOut(Bundle bundle){
        mLocalUserId = bundle.getString("LocalUserId");
        // Outgoing calls read the key "CallType", not "callType", and default to 2 (video) when it
        // is missing.
        mCallType = bundle.getInt("CallType" , 2);
        callMembers = bundle.getStringArrayList("callMembers");
        String senderId = VideoCallManager.getInstance().getSessionId();
        // The cast requires getStringArrayList to have returned an ArrayList. doStartMakeCall
        // records the call id before any doMakeCallReturn result is handled.
        VideoCallManager.getInstance().makeVideoCallWithUserIds((ArrayList<String>) callMembers, mCallType, senderId, new VideoCallManager.MakeCallCallBack() {
            @Override
            public void doStartMakeCall(int callId, List<String> userIds) {
                mCallId = callId;
            }

            @Override
            public void doMakeCallReturn(String cmd, String subcmd, int action, String message) {
                LogUtils.print(TAG, "action:" + action + ",isInviteCalling:" + VideoCallManager.getInstance().isInviteCalling);
                String tip = "";
                // Each failure code sends a hang-up trace with its own description and picks a
                // toast. Unlisted codes skip both but still fall through to the delayed exit.
                switch (action) {
                    case -10: //loginsdk登录失败
                        sendHungupBean("loginsdk_failed" , message) ;
                        tip = "视频通话失败,请稍后再试";
                        break;
                    case -5: // 用户离线
                        sendHungupBean("offline" , message) ;
                        tip = getView().getHostActivity().getString(R.string.callstate_offline);
                        break;
                    case -2: //超时
                        sendHungupBean("timeout" , message) ;
                        tip = "无人接听";
                        break;
                    case -1: //链接服务器超时
                        sendHungupBean("tcp_timeout" , message) ;
                        tip = "服务器超时";
                        break;
                    case 0: //邀请成功
                        // Success returns early and so skips the exit. The call is marked
                        // established only while the manager's isInviteCalling is true.
                        if (VideoCallManager.getInstance().isInviteCalling) onCallEstablish(mCallId);
                        return;
                    default:
                        break;
                }
                if (!AppStringUtils.isEmpty(tip))
                    ViewUtils.showToast(getView().getHostActivity(), tip);//提示

                LogUtils.log(TAG+"_Video_Call" ,"action:" + action + ",exitDelay,msg:" + tip);
                // EXIT_DELAY_TIME_LONG is 2, so the screen closes 2000 ms after the toast.
                exitDelay(EXIT_DELAY_TIME_LONG);
            }
        });
    }

    //结束按钮
    @Override
    public void doEndCall() {
        // Ends the call in the manager first, then closes the screen after EXIT_DELAY_TIME (2 s).
        videoCallManager.endCall();
        exitDelay(EXIT_DELAY_TIME);
    }

    //切换相机
    @Override
    public void doSwitchCamera() {
        // The views are set up again one second after the switch, on timerHandler.
        videoCallManager.switchCamera();
        // 重新设置视图
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initVideoViewSetting();
            }
        }, 1000);
    }

    @Override//在线 接听通话
    public void doAcceptCallOnlineCall(){
        // Uses the call id the manager already holds; only the offline path sets it from the push.
        VideoCallManager.getInstance().acceptCall(mCallType);
    }

    @Override//离线  接听通话
    public void doAcceptOfflineCall(){
        // Only the first tap does anything; the flag is never reset in this class.
        if(!offlineAcceptBtnClicked) {//连续播多次无效
            offlineAcceptBtnClicked  = true ;
            // The push has already been received, so the accept happens at once with its call id
            // and the start time is recorded.
            if (newIncomingCall != null) {//接收到  NewIncomingCall广播，则直接进入通话页面
                videoCallManager.setCurrentCallId(newIncomingCall.callId);
                chatStartedTimeStamp = System.currentTimeMillis();
                videoCallManager.acceptCall(mCallType);
                VideoCallUtils.setCallBusyState(VideoCallUtils.CallBusyState.OffLineAppceted); //设置 忙线状态

                getView().hideCallStateTips();

                LogUtils.log(TAG +"_Video_Call" ,"offline call ,accept btn clicked,already receive newComingCall,just accept it");
            } else {//否则，显示 接听中 , 待NewIncomingCall返回 callId则进行真正的  进入 通话页面
                // Shows "视频" or "语音" plus the connecting text until the NewIncomingCall subscriber
                // finishes the accept.
                getView().showCallStateTips(getCallType() + "正在接通中...");//显示连接中状态
                LogUtils.log(TAG + "_Video_Call", "offline call ,accept btn clicked,not yet receive newComingCall,just wait newIncomingCall");

            }
        }
    }

    @Override
    public String getCallType() {
        // For example, mCallType 2 gives "视频" and mCallType 0 or 1 gives "语音".
        String callType = (mCallType == 2) ? "视频" : "语音";
        return  callType;
    }

    @Override
    public void exitDelay(int delay){
        // For example, exitDelay(EXIT_DELAY_TIME) posts exit() to run 2 × 1000 = 2000 ms later on
        // timerHandler.
        timerHandler.postDelayed(new Runnable() {//延迟退出
            @Override
            public void run() {
                exit();
            }
        }, delay * 1000);
    }
    public void exit(){
        getView().exit();
    }

   @Override
   public void refreshView(){
        // Passes the current state and direction so the view can redraw everything from those two
        // values.
        getView().refreshView(getCallState(), getCallDirection());
    }

    // 拒绝按钮
    @Override
    public void doRejectCall(){
        // Rejects through the manager, then exits after 2 s, just as doEndCall does.
        videoCallManager.rejectCall();
        exitDelay(EXIT_DELAY_TIME);
    }

    @Override
    public void initVideoViewSetting(){
        // 翻转、渲染模式...
        AVRootView avRootView = VideoCallManager.getInstance().getAvRootView();
        if (avRootView != null) {
            // Index 0 is the main window; indexes 1 to 9 are the small windows, which get dragging
            // off, tap-to-swap, no rotation and black-fill rendering.
            for (int i = 1; i < 10; i++) {
                // 小窗禁止拖动
                AVVideoView smallView = avRootView.getViewByIndex(i);
                // The result of getViewByIndex is used without a null check inside this loop.
                smallView.setDragable(false);  //是否易拖动

                final int viewIndex = i;
                // 是否响应手势
                smallView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                    // 监听窗口的点击
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                        // 点中其中一个，替换到主屏
                        avRootView.swapVideoView(0, viewIndex);
                        // 重置所有窗口的旋转角度
                        initVideoViewSetting();
                        // Before returning, the tapped view has been swapped into index 0 and all
                        // windows have been set up again, so the new layout gets the same
                        // settings.
                        return false;
                    }
                });

                //设置是否旋转
                smallView.setRotate(false);

                //设置渲染模式
                smallView.setDiffDirectionRenderMode(AVVideoView.ILiveRenderMode.BLACK_TO_FILL);
            }

            // 配置主屏渲染转向，如果原始画面与画布相反，则填充满画布，其他情况保持画面起始放置
            AVVideoView mainView = avRootView.getViewByIndex(0);
            // The main window gets a tap listener that handles nothing, so taps on it do not swap
            // windows.
            if (mainView != null) {
                // 主屏不处理点击
                mainView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                    // 监听窗口的点击
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                        return false;
                    }
                });
                //设置是否启用旋转
                mainView.setRotate(false);

                // 设置渲染模式 - 黑边填充
                mainView.setDiffDirectionRenderMode(AVVideoView.ILiveRenderMode.BLACK_TO_FILL);
            }
        }

    }

    private void setCallDirection(CallDirection currentCallDirection){
        this.currentCallDirection = currentCallDirection;
        if (callState != CallState.InValide && callDirection != CallDirection.InvalideType)
        {
            refreshView();
        }
        LogUtils.log(TAG+"_Video_Call" , "setCallDirection:" + currentCallDirection);
    }

    private CallDirection getCallDirection(){
        return currentCallDirection;
    }
    private void setCallState(CallState callState ){
        // The field is updated before refreshView so the redraw reads the new state through
        // getCallState.
        this.currentCallState = callState;
        if (callState != CallState.InValide && callDirection != CallDirection.InvalideType)
        {
            refreshView();
        }
        LogUtils.log(TAG+"_Video_Call" , "setCallState:" + callState);
    }

    private CallState getCallState(){
        // Every read is logged, including the reads made by refreshView.
        LogUtils.log(TAG+"_Video_Call" , "getCallState:" + currentCallState);
        return currentCallState;
    }

    public void initListener() {

        // Registers this presenter with the manager as its call listener.
        videoCallManager.setCallListener(this);

        // Being forced offline shows a toast and closes the screen after 2 s, whatever the call
        // state.
        videoCallManager.setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
            @Override
            public void onForceOffline(int error, String message) {
                h_2.d(TAG +"_Video_Call" ,"onForceOffline - error:" + message);

                ViewUtils.showToast(getView().getHostActivity(), "您已被迫下线");
                exitDelay(EXIT_DELAY_TIME);

            }
        });

        // Member, camera and mic events are registered last; they are forwarded to the view after
        // local handling.
        setdILVBCallMemberListener();
    }



    public void setdILVBCallMemberListener() {
        videoCallManager.setILVBCallMemberListener(new CallMemberListener() {

            /**
             * 某个用户的摄像头状态回调
             * @param identifier - 用户身份
             * @param open - true：打开  false：关闭
             */
            @Override
            public void onCameraEvent(String identifier, boolean open) {
                LogUtils.log(TAG+"_Video_Call" , "onCameraEvent-id:" + identifier + ",bEnable:" + open);

                getView().onCameraEvent(identifier,open) ;

            }

            /**
             * 某个用户的麦克风状态回调
             * @param identifier - 用户身份
             * @param open - true：打开  false：关闭
             */
            @Override
            public void onMicEvent(String identifier, boolean open) {
                LogUtils.log(TAG+"_Video_Call" , "onMicEvent-id:" + identifier + ",bEnable:" + open);

                getView().onMicEvent(identifier,open);
            }

            /**
             * 成员加入或退出通话回调
             */
            @Override
            public void onMemberEvent(String id, boolean isCameraOpen) {
                LogUtils.log(TAG+"_Video_Call" , "onMemberEvent id:" + id + ",bEnable:" + isCameraOpen);

                // Builds a reason such as "[10001] exit call", which is passed to onCallEnd when
                // the other party leaves.
                String reason = "[" + id + "] " + (isCameraOpen ? "join" : "exit") + " call";

                //对方退出通话
                if (callMembers.size() > 0) {
                    String memberId = callMembers.get(0);
                    if (id.equals(memberId)  && isCameraOpen == false &&
                            ( currentCallState != CallState.Convert2AudioCall  && currentCallState != CallState.LiveAudioing)) {
                        // The other party leaving during a call that is not audio-only is turned
                        // into a local end with code 101010, which onCallEnd maps to the "other
                        // side left" toast. In Convert2AudioCall or LiveAudioing this event does
                        // not end the call.
                        onCallEnd(mCallId, 101010 , reason);//自动挂断
                    }
                }

                getView().onMemberEvent(id,isCameraOpen);
            }
        });
    }

    /**
     * 接通回调
     *
     * @param callId
     */
    @Override
    public void onCallEstablish(int callId) {
        //打开麦克风和扬声器
        ILVCallManager.getInstance().enableMic(true);
        // Mic and speaker are enabled before the state changes, so the refreshed view shows a call
        // whose audio is already on.
        ILVCallManager.getInstance().enableSpeaker(true);


        // mCallType 2 moves to LiveVideoing, which is the only state from which either
        // convert2VoiceChat method will act; other types move to LiveAudioing.
        if(mCallType  == 2){
            setCallState(CallState.LiveVideoing);
        }else{
            setCallState(CallState.LiveAudioing);
        }

        refreshView();

        ILVCallManager.getInstance().enableBeauty(4.0F);
        ILVCallManager.getInstance().enableBeauty(4.0F);

        getView().onCallEstablish(callId);
    }

    /**
     * 结束通话回调
     *
     * @param callId
     * @param endResult
     * @param endInfo
     */
    @Override
    public void onCallEnd(int callId, int endResult, String endInfo) {
        LogUtils.log(TAG+"_Video_Call" , "onCallEnd->id: " + callId + "|" + endResult + "|" + endInfo);


        // Events for other call ids are only logged, so a late end event for an earlier call
        // cannot close this screen.
        if(callId  == mCallId){
            LogUtils.log(TAG+"_Video_Call" , "onCallEnd callId 为当前callId,进行页面状态更新");

            // The same result code means different things by direction. For example, 1 on an
            // outgoing call means this side cancelled, and 1 on an incoming call means the caller
            // cancelled.
            if (endResult == 3) {//拒绝

                if(getCallDirection() == CallDirection.CallOut ){
                    setCallState(CallState.RejectByOtherSide);

                    ViewUtils.showToast("对方拒绝通话");
                }else{
                    setCallState(CallState.RejectCallIn);
                    ViewUtils.showToast("已拒接，通话结束");//挂断config
                }

            } else if (endResult == 1) {//取消

                if(getCallDirection() == CallDirection.CallOut ){// 主动呼叫对方时，cancel表示 自己取消
                    setCallState(CallState.CancelBySelf);
                    ViewUtils.showToast("取消呼叫");
                }else{ //被呼叫方时，cancel表示 对方取消
                    setCallState(CallState.CancelByOtherSide);
                    ViewUtils.showToast("对方已取消呼叫");//挂断config
                }

            } else if (endResult == 2) {//超时
                // A timeout changes state and sends a timeout trace only for outgoing calls; an
                // incoming timeout sets no state but still exits below.
                if( getCallDirection() ==CallDirection.CallOut  ){
                    ViewUtils.showToast("呼叫超时,通话结束");
                    setCallState(CallState.TimeOut);
                    refreshView();

                    TraceBean traceBean = TraceBean.createHungUpBean("timeout") ;
                    TraceManager.getInstance().sendPing(traceBean);
                }
            } else if (endResult == 4) {//挂断
                setCallState(CallState.HangUped);
                refreshView();
                ViewUtils.showToast("通话结束");
            } else if (endResult == 5) {//可能是用户忙
                ViewUtils.showToast("对方忙,请稍后再试");
            } else if(endResult == 6){
                ViewUtils.showToast("通话被服务器回收");
            } else if ( endResult == 101010 ){
                ViewUtils.showToast("对方已退出通话");
                setCallState(CallState.HangUped);
            }else  {
                ViewUtils.showToast(endInfo);
            }

            // Every matching end result closes the screen after 2 s.
            exitDelay(EXIT_DELAY_TIME);

        }else{
            //不是当前callId,忽略
            LogUtils.log(TAG+"_Video_Call" , "onCallEnd callId:" + callId + "currentCallId:" + mCallId + ",callId is not the currentCallId,忽略，不做任何处理");
        }

        // The view is told about every end event, including ones for other call ids.
        getView().onCallEnd(callId,endResult,endInfo);

    }



    @Override
    public void onException(int iExceptionId, int errCode, String errMsg) {
        LogUtils.log(TAG+"_Video_Call" , "onException->iExceptionId: " + iExceptionId + "|" + errCode + "|" + errMsg);
        getView().onException(iExceptionId, errCode, errMsg);
    }


    /**
     * Counts first frames from all streams. It is never reset here, so the window swap below is
     * checked only when the second frame arrives.
     */
    private int   firstFrameRecvCount  = 0 ;


    /**
     * 首帧回调
     *
     * @param width
     * @param height
     * @param angle
     * @param identifier
     */
    @Override
    public void onFirstFrameRecved(int width, int height, int angle, String identifier) {

        Log.d(TAG+"_Video_Call" , "onFirstFrameRecved:" + identifier);

        //统计首帧个数
        ++firstFrameRecvCount ;
        LogUtils.log(TAG+"_Video_Call" , "首帧个数监听 - firstFrameRecvCount:" + firstFrameRecvCount);


        // The local id and callMembers[0] are used only to log which stream produced this frame.
        if(mLocalUserId!=null && mLocalUserId.equals(identifier)){
            LogUtils.log(TAG+"_Video_Call" , "本地视频 已接通!");
        }

        //通话人id为 callmembers第一个
        String memberId  = (callMembers !=null && callMembers.size() >0 )? callMembers.get(0):"";
        if(memberId.equals(identifier)) {
            LogUtils.log(TAG+"_Video_Call" , "远程视频已接通!");
        }


        //两路视频都已经出现
        if(firstFrameRecvCount == 2){

            //主窗口为本地视频时，交换两窗口位置
            if ( mLocalUserId!=null && mLocalUserId.equals(videoCallManager.getAvRootView().getViewByIndex(0).getIdentifier())) {
                // For example, if the local frame arrives first (count 1) and the remote one
                // second (count 2), the local stream may still be in window 0. Swapping 0 and 1
                // puts the other party in the main window.
                videoCallManager.getAvRootView().swapVideoView(0, 1);
                LogUtils.log(TAG+"_Video_Call" , "呼出视频:两路视频都已经出现，本地视频大窗口显示，切换两窗口位置");
            }else{
                LogUtils.log(TAG+"_Video_Call" , "呼出视频:两路视频都已经出现，对方视频大窗口显示，不需切换两窗口位置");
            }

            // Runs after any swap so that the settings apply to the final window order.
            initVideoViewSetting();
        }

        getView().onFirstFrameRecved(width,height,angle,identifier);
    }




    /**
     * Records a hang-up trace with a description such as "offline" or "timeout" and the SDK
     * message through TraceManager.
     */
    public void sendHungupBean(String desc , String message){
        TraceBean traceBean = TraceBean.createHungUpBean(desc ,message) ;
        TraceManager.getInstance().sendPing(traceBean);
    }



    /**
     * 收到TCP数据切换为语音通话模式
     *
     */
    @Override
    public void convert2VoiceChatByOthers(){
        // Only a live video call can be switched. Once in Convert2AudioCall a repeat request is
        // ignored, and the hang-up check in onMemberEvent no longer fires.
        if(getCallState() == CallState.LiveVideoing) {
            setCallState(CallState.Convert2AudioCall);

            LogUtils.log(TAG + "_Video_Call", "convert2VoiceChatByOthers 网络信号差，已自动切换为语音通话，3秒钟之后 关闭本地摄像头！");

            ViewUtils.showToast("网络信号差，已自动切换为语音通话");

            AVRootView avRootView = VideoCallManager.getInstance().getAvRootView();
            if (avRootView != null) {
                // Swaps windows 0 and 1 when the root view exists.
                avRootView.swapVideoView(0, 1);//交换下窗口
            }

            refreshView();
            //3秒之后 关闭本地摄像头
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //关闭本地摄像头
                    ILVCallManager.getInstance().enableCamera(ILVCallManager.getInstance().getCurCameraId(),false);
                }
            }, 3000);
        }
    }

    @Override
    public void convert2VoiceChatSelf(){
        if(getCallState() == CallState.LiveVideoing) {
            setCallState(CallState.Convert2AudioCall);
            LogUtils.log(TAG + "_Video_Call", "convert2VoiceChatSelf 网络信号差，已自动切换为语音通话，3秒钟之后 关闭本地摄像头！");

            ViewUtils.showToast("网络信号差，已自动切换为语音通话");

            AVRootView avRootView = VideoCallManager.getInstance().getAvRootView();
            if (avRootView != null) {
                avRootView.swapVideoView(0, 1);//交换下窗口
            }

            // Unlike the peer-initiated path, this side also tells the peer over TCP, which leads
            // to the peer's TcpConvert2AudioRequest handling for this call id.
            sendConver2VoiceChatRequest();
            //3秒之后 关闭本地摄像头
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //关闭本地摄像头
                    ILVCallManager.getInstance().enableCamera(ILVCallManager.getInstance().getCurCameraId(),false);
                }
            }, 3000);
        }
    }

    //发送TCP消息给对方，使对方将视频通话 转为 语音通话
    public void sendConver2VoiceChatRequest(){
        /*
             {
          "sub_type": 29,
          "data": {
                "type": "apply",
                  "data": {
                        "from_user_id": 10000,
                        "to_ids": [
                        10001
                        ],
                          "call_id": 77810
                            }
                              }
                                }
         */

        String memberId  = (callMembers !=null && callMembers.size() >0 )? callMembers.get(0):"";


        // data is assigned only after the inner objects are built, so an exception before that
        // point leaves it null and nothing is sent.
        JSONObject data = null;
        try {

            JSONArray toIds = new JSONArray() ;
            // The target is callMembers[0], or an empty string when there are no members.
            toIds.put(memberId) ;



            JSONObject tdata = new JSONObject();
            // The sender is the logged-in user id from X1UserManager, which the peer's handler
            // compares with its own callMembers[0].
            tdata.put("from_user_id", X1UserManager.getInstance().getLoginUserId());
            tdata.put("to_ids" ,toIds ) ;
            tdata.put("call_id" , mCallId);

            JSONObject svdata = new JSONObject();
            svdata.put("type", "apply");
            svdata.put("data", tdata);

            data = new JSONObject();
            // The nesting is sub_type and data, then type "apply" and data, then from_user_id,
            // to_ids and call_id, as in the sample above.
            data.put("sub_type", 29);
            data.put("data", svdata);

        } catch (Exception e) {

        }
        if(data!=null) {
            // The packet is built with 123 as its first argument, and the same value goes in arg1
            // of the TCP message below.
            byte[] buff = Utils.buildPacket(123,data);

            // The bytes are handed to TCPService's static handler as a message with what = 1 and
            // the packet in obj.
            Message msg = TCPService.tcpHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = 123 ;
            msg.obj = buff;
            TCPService.tcpHandler.sendMessage(msg);
        }

    }
}
