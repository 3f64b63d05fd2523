/*
 * Runs one audio or video call screen. It reads the peer's name, avatar, call type, members and an
 * optional offline-call timestamp from the fragment arguments. It binds the layout and the AV root
 * view, and passes the accept, hang-up, switch-camera and back actions to a
 * VideoCallContact.Presenter created in onCreate. refreshView, part of the VideoCallContact.View
 * contract, maps each CallState to button visibility, status text, the blurred background and the
 * ringtone. A one-second Timer checks link quality, incoming-wait timeouts, elapsed talk time and
 * the five-minute limit. A broadcast receiver and a PhoneStateListener leave the call when a
 * cellular call rings, and onDestroy releases the timer, player, receiver, listener and call-SDK
 * resources.
 */
package cn.bradalin.tmred.videocall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.fragment.BaseFragment;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.videocall.base.CallDirection;
import cn.bradalin.tmred.videocall.base.CallState;
import cn.bradalin.tmred.videocall.bean.TraceBean;
import cn.bradalin.tmred.videocall.customview.MyAVRootView;
import cn.bradalin.tmred.videocall.manger.TraceManager;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;
import cn.bradalin.tmred.videocall.utils.SimpleDraweeViewUtils;
import cn.bradalin.tmred.videocall.utils.VideoCallUtils;
import cn.bradalin.tmred.videocall.utils.VideoCallUtils.CallBusyState;
import cn.bradalin.tmred.videocall.utils.ViewUtils;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.alipay.sdk.g.h_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.tools.quality.ILiveQualityData;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the view side of VideoCallContact and also implements the SDK's call, member and
 * first-frame listener interfaces; of those SDK callbacks, only onCallEstablish has a body here.
 */
public class VideoCallFragment
    extends BaseFragment
    implements View.OnClickListener, VideoCallContact.View, ILVBCallMemberListener, ILVCallListener, AVVideoView.RecvFirstFrameListener {

  /* UI */
  MyAVRootView avRootView;

  /**
   * Prefix for every log tag in this class; suffixes such as _Video_Call and
   * _Video_Call_Main_Process group the log lines.
   */
  static final String TAG = VideoCallActivity.class.getSimpleName();
  public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
  public static final String UserInfoTAG = "_User_Info";
  public static final long CALL_HALF_TIMEOUT = 30L;
  public static final long CALL_TIMEOUT = 60L;
  public static final int HeartAckTimeOut = 101010;
  /**
   * Maximum talk time in seconds; checkIsOverMaxChatTime multiplies it by 1000, so the call ends
   * once 300 000 ms have passed since onCallEstablish.
   */
  private static final int MaxChatTimeLength = 300;//S
  /**
   * The warning tip appears 10 s before the limit: 300 - 10 = 290 s, that is, once elapsed time
   * exceeds 290 000 ms.
   */
  private static final int Time2ShowMaxtChatTimeTips = MaxChatTimeLength - 10;//S
  /**
   * Loss-rate limits in percent. checkFaceTimeQuality divides the SDK's raw rate by 100 before
   * comparing, so a raw 3100 becomes 31 and exceeds 30.
   */
  private static final int SENDLOSTRATE_THRESHOLD = 30;
  private static final int RECEIVELOSTRATE_THRESHOLD = 30;

  private View view;
  /**
   * Same object as getArguments(); setupView also hands it to the presenter through initBunde.
   */
  public Bundle initBundle;//从其他页面传入的初始化信息

  private MediaPlayer mMediaPlayer;//播放通话提醒音乐
  private ImageLoader imageLoader;
  private SimpleDraweeView iv_whole_bg;//bg
  private RelativeLayout rl_head;//head
  private SelectableRoundedImageView iv_headpic;//头像
  private TextView tv_name;//nickname
  private TextView tv_connect_status;//通话状态
  private ImageView btn_hangeup;//挂断
  private ImageView btn_accept;//接听
  private ImageView btn_swCamera;//切换摄像头
  TextView tv_chatSpendTime;//通话时长
  private LinearLayout ll_callStateTips;//通话状态提示BG
  private TextView tv_callStateTips;//通话状态提示
  private ProgressBar pb_loading;//界面菊花

  private String userNameOhterSide;//通话对方昵称
  private String userHeadImageOthterSide;//通话对方头像
  /**
   * In milliseconds. It is replaced by the current time when the argument is missing or 0, so the
   * offline timeout is then counted from fragment creation.
   */
  private long offlineIncommingCallStamp = 0;//离线呼叫的时间戳
  /**
   * Defaults to 2 when the argument is missing; while CallOutWaiting, refreshView shows the
   * switch-camera button only when this value is 2.
   */
  private int mCallType;

  private long mCallWaitStamp;//开始等待接听的时间戳
  /**
   * A value of 0 means the call is not connected yet. onCallEstablish sets it; until then,
   * checkIsOverMaxChatTime returns early and updateChatSpendTime shows 00:00.
   */
  private long chatStartedTimeStamp = 0;
  /**
   * This flag and the next make their actions fire at most once, even though the timer re-checks
   * the elapsed time every second.
   */
  private boolean isMaxChatTimeTipsShowed = false;//是否已经显示过最大通话时间的提示了
  private boolean isAutoShutDownByOverMaxtChatTimeLength = false;//是否 由于通话时间过长自动挂断了
  private int firstFrameRecvCount = 0;//收到首帧的次数

  /* 定时器 */
  private Handler mHandler = new Handler();
  /**
   * Replaced as a pair by initTimerTask and cleared by destroyTimer; the task's run method
   * executes on the Timer's own background thread, not the UI thread.
   */
  Timer paramTimer = null;
  TimerTask task = null;

  /**
   * Taken from the "callMembers" argument; getStringArrayList gives null when that key is absent.
   */
  private List<String> callMembers;//通话成员
  private VideoCallManager videoCallManager = VideoCallManager.getInstance();
  private CompositeSubscription compositeSubscription = new CompositeSubscription();
  VideoCallContact.Presenter mPresenter = null;

  /**
   * These defaults describe an outgoing call until refreshView(state, direction) replaces both.
   * onClick and endCall branch on this pair.
   */
  private CallDirection currentCallDirection = CallDirection.CallOut;
  private CallState currentCallState = CallState.CallOutWaiting;
  /**
   * Guards cleanCallSDK so its body runs only once, even though onDestroy and other callers may
   * all invoke it.
   */
  public boolean callResourceCleaned = false;

  /**
   * The presenter is created first because setupView, the timer task and every click handler reach
   * it through getPresenter(). initData must run before onCreateView, because setupView uses the
   * name, avatar and image loader it fills in.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPresenter = new VideoCallPresenter(this);
    mPresenter.subscribe();
    LogUtils.log(TAG + "_Video_Call_Main_Process", "Enter VideoCallFragment");

    initData();
    registerReceiver();
    // Asks for the call permissions. The accept branch is empty, while ask and refuse both show
    // the same notice dialog; no branch stops the call here.
    PermissionUtils.getInstance(AppContextLike.getContext()).request(getHostActivity(), new PermissionUtils.PermissionCallback() {
      @Override public void accept() {

      }

      @Override public void ask(String permission) {
        DialogUtils.showKnowDialog(getHostActivity(), "视频通话需要使用这些权限,请进行授权");
      }

      @Override public void refuse(String permission) {
        DialogUtils.showKnowDialog(getHostActivity(), "视频通话需要使用这些权限,请进行授权");
      }
    });
  }

  /**
   * The layout is inflated and bound only once and then kept in view, so a recreated view
   * hierarchy reuses it. setupView still runs on every call, so click listeners and the
   * presenter's bundle are set again each time.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (view == null) {
      view = inflater.inflate(R.layout.activity_live_video_communicate, container, false);
      initView(view);
    }
    setupView();
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * initData dereferences the arguments bundle directly, so the fragment must be created with a
   * non-null bundle holding the keys it reads.
   */
  public static VideoCallFragment newInstance(Bundle args) {
    VideoCallFragment fragment = new VideoCallFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Pulls the call parameters out of the arguments and starts the per-second timer; missing string
   * keys leave the name or avatar null.
   */
  public void initData() {
    initBundle = this.getArguments();
    userNameOhterSide = this.initBundle.getString("userName");
    userHeadImageOthterSide = this.initBundle.getString("userHeadImage");

    offlineIncommingCallStamp = this.initBundle.getLong("offlineCallStamp", 0);
    // Example: with no "offlineCallStamp" key, getLong returns 0, so the stamp becomes
    // System.currentTimeMillis() and the 65-second offline timeout starts now.
    offlineIncommingCallStamp = (offlineIncommingCallStamp == 0) ? System.currentTimeMillis() : offlineIncommingCallStamp;

    mCallType = this.initBundle.getInt("CallType", 2);

    callMembers = this.initBundle.getStringArrayList("callMembers");

    long nowTime = System.currentTimeMillis();
    // The difference is logged in whole seconds by integer division, so 4 999 ms is logged as 4s.
    LogUtils.log(TAG + "_Video_Call",
        "now time:" + nowTime + ",offlineIncommingCallStamp:" + offlineIncommingCallStamp + ",diff:" + (nowTime - offlineIncommingCallStamp) / 1000 + "s");
    LogUtils.log(TAG + "_Video_Call", "initIncommingCall,callId:" + "userName:" + userNameOhterSide);

    imageLoader = ImageLoader.getInstance();
    // The timer starts here, before any view exists; its first tick runs 1000 ms later.
    initTimerTask();
    // Start point for the 65-second timeout that checkOfflineInCallTimeOut applies while the state
    // is CallInWaiting on the online path.
    mCallWaitStamp = System.currentTimeMillis();

    // Resets the stored offline-call timestamp to 0 once it has been copied into
    // offlineIncommingCallStamp above.
    VideoCallUtils.setOfflineCallInStamp(0);//清除离线时间戳

  }

  public void initView(View rootView) {
    avRootView = rootView.findViewById(R.id.av_root_view);
    // When the root view builds its sub-views, indices 0 through 9 are given the presenter as
    // first-frame listener and are made non-draggable.
    avRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
      @Override public void onSubViewCreated() {
        for (int i = 0; i < 10; i++) {
          AVVideoView avVideoView = avRootView.getViewByIndex(i);
          avVideoView.setRecvFirstFrameListener(getPresenter());
          avVideoView.setDragable(false);
        }
      }
    });
    iv_whole_bg = rootView.findViewById(R.id.iv_whole_bg);//bg
    rl_head = rootView.findViewById(R.id.rl_head);
    iv_headpic = rootView.findViewById(R.id.headpic);
    tv_name = rootView.findViewById(R.id.tv_name);
    tv_connect_status = rootView.findViewById(R.id.tv_connect_status);
    btn_hangeup = rootView.findViewById(R.id.btn_hangeup);
    btn_accept = rootView.findViewById(R.id.btn_accept);
    btn_swCamera = rootView.findViewById(R.id.btn_swCamera);
    tv_chatSpendTime = rootView.findViewById(R.id.tv_chatSpendTime);
    ll_callStateTips = rootView.findViewById(R.id.ll_callStateTips);
    tv_callStateTips = rootView.findViewById(R.id.tv_callStateTips);
    pb_loading = rootView.findViewById(R.id.pb_loading);
  }

  public void setupView() {
    // Hands the arguments to the presenter before refreshView below, which asks the presenter for
    // getCallType() when it builds the status texts.
    getPresenter().initBunde(initBundle);
    hideStatusNavigationBar();
    btn_accept.setOnClickListener(this);
    btn_hangeup.setOnClickListener(this);
    btn_swCamera.setOnClickListener(this);
    avRootView.setGravity(AVRootView.LAYOUT_GRAVITY_RIGHT);

    // The small window is 100 dp wide and 100 × 16 / 9 ≈ 177.8 dp tall, a 9:16 portrait shape.
    // Both sizes are converted to pixels below.
    float subWidth = 100;
    float subHeight = (float) (subWidth * 16.0 / 9.0);
    LogUtils.log(TAG + "_Video_Call", "SubVideo-subWidth:" + subWidth + ",subHeight:" + subHeight);
    avRootView.setSubWidth(DensityUtils.dip2px(subWidth));
    avRootView.setSubHeight(DensityUtils.dip2px(subHeight));
    avRootView.setSubMarginY(DensityUtils.dip2px(30));
    avRootView.setSubMarginX(DensityUtils.dip2px(10));
    avRootView.setAutoOrientation(false);
    // The root view is passed to the manager only after its gravity, sub-window size, margins and
    // orientation have been set.
    VideoCallManager.getInstance().initAvView(avRootView);

    imageLoader.displayImage(userHeadImageOthterSide, iv_headpic);
    tv_name.setText(userNameOhterSide);
    // Draws the current state pair; on first creation this is CallOut/CallOutWaiting unless the
    // presenter has already changed it.
    refreshView();
  }

  public void refreshView() {
    refreshView(currentCallState, currentCallDirection);
  }

  /**
   * The new state and direction are stored before the switch, so onClick and endCall see them at
   * once. CallOutWaiting_CameraOk and CallOutWaiting_OtherReceiveCall change no widgets in the
   * switch, but still affect the timer visibility and ringtone below.
   */
  @Override public void refreshView(CallState currentCallState, CallDirection currentCallDirection) {
    this.currentCallDirection = currentCallDirection;
    this.currentCallState = currentCallState;
    switch (currentCallState) {
      case CallOutWaiting://拨打出去 请求
        rl_head.setVisibility(View.VISIBLE);
        tv_connect_status.setText("正在等待对方接受" + getPresenter().getCallType() + "...");
        btn_accept.setVisibility(View.GONE);
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_hangeup.setEnabled(true);
        // Example: with the default CallType of 2, the switch-camera button is shown and enabled;
        // any other value hides and disables it.
        if (mCallType == 2) {
          btn_swCamera.setVisibility(View.VISIBLE);
          btn_swCamera.setEnabled(true);
        } else {
          btn_swCamera.setVisibility(View.GONE);
          btn_swCamera.setEnabled(false);
        }
        break;
      case CallInWaiting: //视频接听请求
        rl_head.setVisibility(View.VISIBLE);
        tv_connect_status.setText("请求" + getPresenter().getCallType() + "通话");
        btn_swCamera.setVisibility(View.GONE);
        btn_accept.setVisibility(View.VISIBLE);
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_hangeup.setEnabled(true);
        btn_accept.setEnabled(true);
        // An incoming request shows the blurred avatar over the whole screen, in place of video.
        showBlurCover(true);
        break;
      case LiveVideoing://视频通话中
        rl_head.setVisibility(View.GONE);
        btn_accept.setVisibility(View.GONE);
        btn_swCamera.setVisibility(View.VISIBLE);
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_hangeup.setEnabled(true);
        btn_swCamera.setEnabled(true);
        // Live video hides the blurred cover so the AV root view underneath is visible.
        showBlurCover(false);
        break;
      case LiveAudioing: //语音通话中
        rl_head.setVisibility(View.VISIBLE);
        tv_connect_status.setText("语音通话中");
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_swCamera.setVisibility(View.GONE);
        btn_hangeup.setEnabled(true);
        btn_accept.setVisibility(View.GONE);
        showBlurCover(true);
        break;
      case CallOutWaiting_CameraOk:
        break;
      case CallOutWaiting_OtherReceiveCall://发起人已经通过其他端接受通话
        break;
      case Convert2AudioCall:
        rl_head.setVisibility(View.VISIBLE);
        tv_connect_status.setText("语音通话中");
        btn_accept.setVisibility(View.GONE);
        btn_swCamera.setVisibility(View.VISIBLE);
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_hangeup.setEnabled(true);
        btn_swCamera.setEnabled(true);
        showBlurCover(true);
        break;
      case HangUping:
        btn_accept.setVisibility(View.GONE);
        btn_swCamera.setVisibility(View.VISIBLE);
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_hangeup.setEnabled(false);
        btn_swCamera.setEnabled(false);
        break;
      case HangUped:
        tv_connect_status.setText("通话结束");
        btn_accept.setVisibility(View.GONE);
        btn_swCamera.setVisibility(View.VISIBLE);
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_hangeup.setEnabled(false);
        btn_swCamera.setEnabled(false);
        break;
      case CancelByOtherSide://对方取消
        tv_connect_status.setText("对方已取消呼叫");
        btn_swCamera.setVisibility(View.VISIBLE);
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_swCamera.setEnabled(false);
        btn_hangeup.setEnabled(false);
        btn_accept.setVisibility(View.GONE);
        break;
      case CancelBySelf:
        tv_connect_status.setText(getPresenter().getCallType() + "通话已取消");
        btn_swCamera.setVisibility(View.VISIBLE);
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_swCamera.setEnabled(false);
        btn_hangeup.setEnabled(false);
        break;
      case TimeOut:
        tv_connect_status.setText("手表可能不在身边,请稍后再试");
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_swCamera.setVisibility(View.VISIBLE);
        btn_hangeup.setEnabled(true);
        btn_swCamera.setEnabled(true);
        break;
      case RejectCallIn:
        tv_connect_status.setText("通话结束");
        break;
      case RejectByOtherSide:
        tv_connect_status.setText("拒绝了你的" + getPresenter().getCallType() + "通话");
        btn_swCamera.setVisibility(View.VISIBLE);
        btn_hangeup.setVisibility(View.VISIBLE);
        btn_swCamera.setEnabled(false);
        btn_hangeup.setEnabled(false);
        break;
    }

    // The talk-time label is shown only in the two connected states; every other state hides it.
    if (this.currentCallState == CallState.LiveVideoing || this.currentCallState == CallState.LiveAudioing) {
      tv_chatSpendTime.setVisibility(View.VISIBLE);
    } else {
      tv_chatSpendTime.setVisibility(View.GONE);
    }

    //控制铃声播放时间
    if (this.currentCallState == CallState.CallInWaiting
        || this.currentCallState == CallState.CallOutWaiting
        || this.currentCallState == CallState.CallOutWaiting_OtherReceiveCall) {
      playRemindSound();
    } else {
      stopRemindSound();
    }
  }

  /**
   * When the peer's avatar URL is empty, the bundled background drawable is blurred instead.
   */
  public void showBlurCover(boolean show) {
    LogUtils.log(TAG + "_Video_Call", "showBlurCover:" + userHeadImageOthterSide);
    if (show) {
      if (!AppStringUtils.isEmpty(userHeadImageOthterSide)) {
        SimpleDraweeViewUtils.showBlur(iv_whole_bg, userHeadImageOthterSide);
      } else {
        SimpleDraweeViewUtils.showBlur(iv_whole_bg, R.drawable.onekeyhome_bg);
      }
      iv_whole_bg.setVisibility(View.VISIBLE);
    } else {
      iv_whole_bg.setVisibility(View.GONE);
    }
  }

  /**
   * With true, the nickname sits level with the avatar's top edge and the status text sits below
   * it; with false, the two swap places. In both cases the texts sit right of the avatar with a 10
   * dp left margin, a 25 dp top margin and a 15 dp gap.
   */
  public void makeNickNameOverConnectTips(boolean overNickNameOverConnectStatus) {
    if (overNickNameOverConnectStatus) {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.headpic);
      layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.headpic);
      layoutParams.setMargins(DensityUtils.dp2px(10), DensityUtils.dp2px(25), 0, 0);
      tv_name.setLayoutParams(layoutParams);
      tv_name.setTextColor(Color.parseColor("#ffffff"));
      tv_name.setTextSize(15);
      RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams1.addRule(RelativeLayout.BELOW, R.id.tv_name);
      layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.headpic);
      layoutParams1.setMargins(DensityUtils.dp2px(10), DensityUtils.dp2px(15), 0, 0);
      tv_connect_status.setLayoutParams(layoutParams1);
      tv_connect_status.setTextColor(Color.parseColor("#ffffff"));
      tv_connect_status.setTextSize(12);
    } else {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.headpic);
      layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.headpic);
      layoutParams.setMargins(DensityUtils.dp2px(10), DensityUtils.dp2px(25), 0, 0);
      tv_connect_status.setLayoutParams(layoutParams);
      tv_connect_status.setTextColor(Color.parseColor("#ffffff"));
      tv_connect_status.setTextSize(12);
      RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams1.addRule(RelativeLayout.BELOW, R.id.tv_connect_status);
      layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.headpic);
      layoutParams1.setMargins(DensityUtils.dp2px(10), DensityUtils.dp2px(15), 0, 0);
      tv_name.setLayoutParams(layoutParams1);
      tv_name.setTextColor(Color.parseColor("#ffffff"));
      tv_name.setTextSize(15);
    }
  }

  /**
   * The hang-up button means three things, chosen from the current state pair. It rejects an
   * incoming call that is still ringing, cancels an outgoing call still waiting, or ends a
   * connected call. Each case sends a TraceBean with the reason "reject", "cancel" or "local"
   * before calling the presenter.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_hangeup:
        // Rejects only when both the direction is CallIn and the state is CallInWaiting; an
        // incoming call in any other state falls through to the later branches.
        if (currentCallDirection == CallDirection.CallIn && currentCallState == CallState.CallInWaiting) {
          LogUtils.log(TAG + "_Video_Call_Main_Process", "rejectBtn clicked");
          TraceBean traceBean = TraceBean.createHungUpBean("reject");
          TraceManager.getInstance().sendPing(traceBean);
          rejectVideoCall();//拒绝接听
        } else if (currentCallState == CallState.CallOutWaiting
            || currentCallState == CallState.CallOutWaiting_CameraOk
            || currentCallState == CallState.CallOutWaiting_OtherReceiveCall) {
          LogUtils.log(TAG + "_Video_Call_Main_Process", "endCallBtn clicked");
          TraceBean traceBean = TraceBean.createHungUpBean("cancel");
          TraceManager.getInstance().sendPing(traceBean);
          endVideoCall();//取消呼叫
        } else {
          LogUtils.log(TAG + "_Video_Call_Main_Process", "endCallBtn clicked");
          TraceBean traceBean = TraceBean.createHungUpBean("local");
          TraceManager.getInstance().sendPing(traceBean);
          endVideoCall();//结束通话
        }
        break;
      case R.id.btn_accept:
        doAcceptCallIn();
        break;
      case R.id.btn_swCamera:
        doSwitchCamera();
        break;
    }
  }

  public void rejectVideoCall() {
    LogUtils.log(TAG + "_Video_Call", "rejectCallBtn clicked");//拒绝通话
    getPresenter().doRejectCall();
  }

  public void endVideoCall() {
    LogUtils.log(TAG + "_Video_Call", "endCallBtn clicked");//取消通话
    getPresenter().doEndCall();
  }

  /**
   * The global busy state chooses the accept path. Only OnLineVideoCall takes the online accept;
   * every other value, Idle included, takes the offline accept.
   */
  public void doAcceptCallIn() {
    if (VideoCallUtils.getCallBusyState() == CallBusyState.OnLineVideoCall) {
      LogUtils.log(TAG + "_Video_Call_Main_Process", "acceptBtn clicked - onlineVideoCall");
      getPresenter().doAcceptCallOnlineCall();//在线呼入,点击接收视频通话
    } else {
      LogUtils.log(TAG + "_Video_Call_Main_Process", "acceptBtn clicked - offlineVideoCall");
      getPresenter().doAcceptOfflineCall();//离线呼入,点击接收视频通话
    }
  }

  public void doSwitchCamera() {
    LogUtils.log(TAG + "_Video_Call_Main_Process", "SwitchCameraBtn clicked");
    getPresenter().doSwitchCamera();
  }

  /**
   * A new outgoing call is only logged with its number. Any other action, such as the phone-state
   * broadcast, registers phoneStateListener for call-state changes through TelephonyManager.
   */
  public class SystemReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
        String phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        LogUtils.log(TAG, "ring call OUT:" + phoneNum);
      } else {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
      }
    }
  }

  /**
   * A ringing cellular call makes the presenter leave the video call with exitDelay(0); off-hook
   * and idle are only logged.
   */
  public class MyPhoneStateListener extends PhoneStateListener {
    @Override public void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);
      switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
          getPresenter().exitDelay(0);
          LogUtils.log(TAG + "_Video_Call", "CALL_STATE_RINGING:来电呼入，退出视频通话");
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          LogUtils.log(TAG + "_Video_Call", "CALL_STATE_OFFHOOK:来电被接听");
          break;
        case TelephonyManager.CALL_STATE_IDLE:
          LogUtils.log(TAG + "_Video_Call", "CALL_STATE_IDLE:来电被挂断");
          break;
      }
    }
  }

  public class TimerHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  }

  /**
   * Starts the talk clock, which turns on the talk-time display, the max-time checks and the
   * quality grace period; any tip is hidden. The log line reads the identifiers of the views at
   * indices 0 and 1.
   */
  @Override public void onCallEstablish(int callId) {
    chatStartedTimeStamp = System.currentTimeMillis();
    hideCallStateTips();
    LogUtils.log(TAG + "_Video_Call",
        "onCallEstablish->" + 0 + ":" + avRootView.getViewByIndex(0).getIdentifier() + "/" + avRootView.getViewByIndex(1).getIdentifier());
  }

  @Override public void onCallEnd(int endResult, int endReason, String endInfo) {
  }

  @Override public void onException(int errMsg, int msgDetail, String msgInfo) {
  }

  @Override public void onCameraEvent(String id, boolean enable) {
  }

  @Override public void onMicEvent(String id, boolean enable) {
  }

  @Override public void onMemberEvent(String id, boolean isEnter) {
  }

  @Override public void onFirstFrameRecved(int width, int height, int dataSrc, String identifier) {
  }

  /**
   * Sets the ringer to normal mode first; a SecurityException from that call is printed and
   * playback is still attempted. The player is reused if one exists, loops the bundled ringtone
   * and is prepared synchronously. Any of the caught exceptions only prints a stack trace, leaving
   * the screen without sound.
   */
  public void playRemindSound() {
    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    try {
      audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    Uri alert = getSoundUri(getActivity());
    LogUtils.log(TAG + "_Video_Call", "playRemindSound:" + alert.toString());
    if (mMediaPlayer == null) {
      mMediaPlayer = new MediaPlayer();
    }
    try {
      mMediaPlayer.setDataSource(getActivity(), alert);
      mMediaPlayer.setLooping(true);
      mMediaPlayer.prepare();
      mMediaPlayer.start();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void logoutCAllSDK() {
    VideoCallManager.getInstance().logoutSDK();
  }

  /**
   * Stops only if the player is currently playing. If the player is in an illegal state, the
   * reference is dropped so the next playRemindSound creates a new MediaPlayer.
   */
  public void stopRemindSound() {
    if (mMediaPlayer != null) {
      try {
        if (mMediaPlayer.isPlaying()) {
          mMediaPlayer.stop();
        }
      } catch (IllegalStateException e) {
        e.printStackTrace();
        mMediaPlayer = null;
      }
    }
  }

  /**
   * Stops the player if needed and releases it; it is called from onDestroy.
   */
  public void destroyMediaPlayer() {
    if (mMediaPlayer != null) {
      if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
      mMediaPlayer.release();
    }
  }

  /**
   * Listens for the phone-state and new-outgoing-call actions on the host activity; onDestroy
   * unregisters the same sysReceiver instance, so the two calls must stay paired.
   */
  public void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION_PHONE_STATE);
    intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");

    getActivity().registerReceiver(sysReceiver, intentFilter);
  }

  /**
   * Switches to voice when either loss rate exceeds 30 % and more than 10 s have passed since
   * chatStartedTimeStamp. Example: connected 12 s ago with a raw send loss of 3500 gives 35 > 30,
   * so convert2VoiceChatSelf runs. While chatStartedTimeStamp is still 0, the difference equals
   * the current epoch time, so the 10-second grace applies only after onCallEstablish.
   */
  public void checkFaceTimeQuality(ILiveQualityData data) {
    if (data == null) {
      return;
    }
    int sendLostRate = data.getSendLossRate() / 100;
    int receiveLostRate = data.getRecvLossRate() / 100;

    boolean isOverConnectTime = System.currentTimeMillis() - chatStartedTimeStamp > 10 * 1000;
    if (isOverConnectTime && (sendLostRate > SENDLOSTRATE_THRESHOLD || receiveLostRate > RECEIVELOSTRATE_THRESHOLD)) {
      LogUtils.log(TAG + "_Video_Call",
          "checkFaceTimeQuality sendLostRate:" + sendLostRate + ",receiveLostRate:" + receiveLostRate + ",SENDLOSTRATE_THRESHOLD:"
              + SENDLOSTRATE_THRESHOLD);
      getPresenter().convert2VoiceChatSelf();
    }
  }

  /**
   * Builds an android.resource URI that points to raw/video_call_ring inside this app's own
   * package.
   */
  public Uri getSoundUri(Context context) {
    return Uri.parse("android.resource://" + context.getPackageName() + "/raw/video_call_ring");
  }

  /**
   * Finishes the host only when it exists and is not already finishing, so repeated exit calls do
   * nothing extra.
   */
  @Override public void exit() {
    Activity activity = getActivity();
    if (activity != null && !activity.isFinishing()) {
      activity.finish();
    }
  }

  /**
   * Cancels any earlier timer and task before creating new ones, so at most one task ticks; the
   * first run is after 1000 ms and then every 1000 ms.
   */
  public void initTimerTask() {
    if (paramTimer != null) {
      paramTimer.cancel();
    }
    paramTimer = new Timer();
    if (task != null) {
      task.cancel();
    }
    task = new MyTimerTask();
    paramTimer.schedule(task, 1000, 1000);
  }

  @Override public Activity getHostActivity() {
    return getActivity();
  }

  @Override public VideoCallContact.Presenter getPresenter() {
    return mPresenter;
  }

  /**
   * In the two offline call-in busy states, the timeout is measured from
   * offlineIncommingCallStamp. Otherwise it applies only while CallInWaiting and is measured from
   * mCallWaitStamp, also showing a toast. Example: 66 000 ms after the stamp exceeds 65 000, so
   * exitDelay(2) is called.
   */
  public void checkOfflineInCallTimeOut() {
    if (VideoCallUtils.getCallBusyState() == CallBusyState.OffLineTcpCallIn || VideoCallUtils.getCallBusyState() == CallBusyState.OffLineOnNewComingCall) {
      long nowTime = System.currentTimeMillis();
      if (nowTime - offlineIncommingCallStamp > 65 * 1000) {
        LogUtils.log(TAG + "_Video_Call", "离线 呼入等待 超时，直接退出!");
        getPresenter().exitDelay(2);
      }
      LogUtils.log(TAG + "_Video_Call",
          "nowTime:" + nowTime + ",offlineIncommingCallStamp:" + offlineIncommingCallStamp + ",diff:" + (nowTime - offlineIncommingCallStamp) / 1000 + " s");
    } else {
      if (currentCallState == CallState.CallInWaiting) {
        if (System.currentTimeMillis() - mCallWaitStamp > 65 * 1000) {
          LogUtils.log(TAG + "_Video_Call", "呼出等待 超过 1分钟，直接退出通话");
          ViewUtils.showToast(getActivity(), "通话结束");
          getPresenter().exitDelay(2);
        }
      }
    }
  }

  /**
   * Runs on the Timer thread, so each view change is posted to the UI thread. Example: at 291 000
   * ms elapsed (> 290 000), the five-minute tip is shown once; at 301 000 ms (> 300 000), the tip
   * is hidden and endVideoCall runs once.
   */
  public void checkIsOverMaxChatTime() {
    if(chatStartedTimeStamp == 0){
      return;
    }
    long timeInterval = System.currentTimeMillis() - chatStartedTimeStamp;
    LogUtils.log(TAG + "_Video_Call", "timeInterval:" + timeInterval / 1000 + ",Time2ShowMaxtChatTimeTips:" + Time2ShowMaxtChatTimeTips);
    if ((timeInterval > (Time2ShowMaxtChatTimeTips * 1000)) && !isMaxChatTimeTipsShowed) {
      isMaxChatTimeTipsShowed = true;
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          showCallStateTips("为了保护您的视力，通话5分钟视频会自动挂断哦~");
        }
      });
    }

    if (timeInterval > (MaxChatTimeLength * 1000) && !isAutoShutDownByOverMaxtChatTimeLength) {
      isAutoShutDownByOverMaxtChatTimeLength = true;
      LogUtils.log(TAG + "_Video_Call", "通话时长超过5分钟,自动挂断通话");
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          hideCallStateTips();
          endVideoCall();
        }
      });
    }
  }

  /**
   * Both the container and the text are made visible, since hideCallStateTips hides both.
   */
  @Override public void showCallStateTips(String msg) {
    ll_callStateTips.setVisibility(View.VISIBLE);
    tv_callStateTips.setVisibility(View.VISIBLE);
    tv_callStateTips.setText(msg);
  }

  @Override public void hideCallStateTips() {
    ll_callStateTips.setVisibility(View.GONE);
    tv_callStateTips.setVisibility(View.GONE);
    tv_callStateTips.setText("");
  }

  /**
   * Runs on the Timer thread and posts only the text update to the UI thread. A negative
   * difference, for example after the clock moves back, is clamped to 0, and before connection the
   * label reads 00:00.
   */
  public void updateChatSpendTime() {
    long timeInterval = System.currentTimeMillis() - chatStartedTimeStamp;
    timeInterval = (timeInterval < 0) ? 0 : timeInterval;
    final String chatTimeLength = (chatStartedTimeStamp == 0) ? "00:00" : TimeUtils.formatMinuteSecond(timeInterval);
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        tv_chatSpendTime.setText(chatTimeLength);
      }
    });
  }

  /**
   * Ends the call, removes the call listener and marks the global busy state Idle. A second call
   * only logs, because callResourceCleaned is already set.
   */
  public void cleanCallSDK() {
    if (videoCallManager != null) {
      if (!callResourceCleaned) {
        callResourceCleaned = true;
        LogUtils.log(TAG + "_Video_Call", "clean CallSDK resoures");
        videoCallManager.endCall();
        videoCallManager.removeCallListener();//关闭回调
        VideoCallUtils.setCallBusyState(CallBusyState.Idle);
      } else {
        LogUtils.log(TAG + "_Video_Call", " 已经调用了 clean CallSDK resoures，无需再次调用");
      }
    }
  }

  /**
   * Cancels and nulls both the timer and the task, so a later initTimerTask starts from scratch.
   */
  public void destroyTimer() {
    if (paramTimer != null) {
      paramTimer.cancel();
      paramTimer = null;
    }
    if (task != null) {
      task.cancel();
      task = null;
    }
  }

  /**
   * On each tick, the quality check and the incoming-wait timeout run on the UI thread. Quality
   * data is read only when the AV context and its room both exist, while the timeout check runs on
   * every tick. The talk-time and max-time checks run directly on the Timer thread and post their
   * own UI work.
   */
  class MyTimerTask extends TimerTask {
    @Override public void run() {
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          if (ILiveSDK.getInstance().getAVContext() != null && ILiveSDK.getInstance().getAVContext().getRoom() != null) {
            ILiveQualityData qualityData = ILiveRoomManager.getInstance().getQualityData();
            checkFaceTimeQuality(qualityData);
            if (qualityData != null) {
              h_2.d(TAG + "_Video_Call",
                  "startTime:" + qualityData.getStartTime() + ",endTime:" + qualityData.getEndTime() +
                      ",Send:" + "\t" + qualityData.getSendKbps() + "Kbps"
                      + "\tRecv:" + "\t" + qualityData.getRecvKbps() + "Kbps"
                      + "\t" + "SendLossRate:" + qualityData.getSendLossRate() / 100 + "%" + "\tRecvLossRate:" + qualityData.getRecvLossRate() / 100 + "%" + "\t"
                      + "fps:" + qualityData.getUpFPS()
                      + "AppCPURate:" + qualityData.getAppCPURate() + ",SysCPURate:" + qualityData.getSysCPURate());
            }
          }
          checkOfflineInCallTimeOut();//检查呼入等待是否超时
        }
      });
      updateChatSpendTime();
      checkIsOverMaxChatTime();//检查 聊天时长 是否超过 max
    }
  }

  /**
   * The timer is stopped first so no tick touches resources released below. Next come the
   * ringtone, the busy state, the receiver and the phone listener. endCall runs before
   * cleanCallSDK, whose own endCall is skipped if the call was already cleaned. The manager and
   * presenter are torn down last, before super.onDestroy.
   */
  @Override public void onDestroy() {
    LogUtils.log(TAG + "_Video_Call", "onDestroy");
    destroyTimer();
    destroyMediaPlayer();
    VideoCallUtils.setCallBusyState(CallBusyState.Idle);
    getActivity().unregisterReceiver(sysReceiver);
    ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE))
        .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    endCall();
    videoCallManager.cleanCallStatus();
    cleanCallSDK();
    videoCallManager.onDestroy();
    compositeSubscription.clear();
    getPresenter().unsubscribe();
    super.onDestroy();
  }

  /**
   * Rejects when the call is incoming and still in a waiting state; in every other case it ends
   * the call through the manager.
   */
  public void endCall() {
    if (currentCallDirection == CallDirection.CallIn
        && (currentCallState == CallState.CallInWaiting
        || currentCallState == CallState.CallOutWaiting
        || currentCallState == CallState.CallOutWaiting_OtherReceiveCall
        || currentCallState == CallState.CallOutWaiting_CameraOk)) {
      VideoCallManager.getInstance().rejectCall();
    } else {
      VideoCallManager.getInstance().endCall();
    }
  }

  /**
   * Java runs field initializers in declaration order when the instance is constructed, before
   * onCreate, so these objects exist by the time registerReceiver and the receiver's listen call
   * use them.
   */
  private SystemReceiver sysReceiver = new SystemReceiver();
  private MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
  private TimerHandler timerHandler = new TimerHandler();

  /**
   * Lifecycle events are forwarded to the call manager before the framework's own handling.
   */
  @Override public void onResume() {
    videoCallManager.onResume();
    super.onResume();
  }

  @Override public void onPause() {
    videoCallManager.onPause();
    super.onPause();
  }

  /**
   * Treats any key it is given as a request to leave: it sends a "backbtnclicked" trace, exits at
   * once with exitDelay(0) and returns true to consume the event.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    LogUtils.log(TAG, "onKeyDown:getPresenter().exitDelay(0):");
    TraceBean traceBean = TraceBean.createHungUpBean("backbtnclicked");
    TraceManager.getInstance().sendPing(traceBean);
    getPresenter().exitDelay(0);//返回键，直接退出通话界面
    return true;
  }

  /**
   * Same trace and immediate exit as onKeyDown, for the back action.
   */
  public void onBackPressed() {
    LogUtils.log(TAG, "onBackPressed:getPresenter().exitDelay(0):");
    TraceBean traceBean = TraceBean.createHungUpBean("backbtnclicked");
    TraceManager.getInstance().sendPing(traceBean);
    getPresenter().exitDelay(0);
  }

  /**
   * Before Jelly Bean, only the window fullscreen flag is set. On later versions, immersive
   * system-UI flags hide both the status and navigation bars and lay the content out behind them.
   */
  private void hideStatusNavigationBar() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      View v = this.getActivity().getWindow().getDecorView();
      v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }

}
