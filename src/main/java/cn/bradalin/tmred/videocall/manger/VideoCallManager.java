/*
 * Drives a video call through the ILVCallManager SDK singleton, with which getInstance registers
 * this object once as call and incoming listener. An outgoing call runs makeVideoCallWithUserIds,
 * an iLive login when not yet signed in, then invite, which places the SDK call and sends the push
 * packet, then listenForAnswer and onInviteAnswer. Failures and the accepted answer reach the
 * MakeCallCallBack through report. An incoming call arrives in onNewIncomingCall, which records
 * its id and opens the call screen. All paths share the call id, the isInviteCalling flag, the bus
 * subscription and the session id, and cleanCallStatus resets all of these except the call id.
 */
package cn.bradalin.tmred.videocall.manger;

import android.content.Intent;
import android.os.Message;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bus.RxBus;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.VideoCallActivity;
import cn.bradalin.tmred.videocall.base.CallDirection;
import cn.bradalin.tmred.videocall.bean.NewIncomingCall;
import cn.bradalin.tmred.videocall.bean.TcpVideoCallInviteRequest;
import cn.bradalin.tmred.videocall.bean.TcpVideoCallInviteResponse;
import cn.bradalin.tmred.videocall.lisenter.CallMemberListener;
import cn.bradalin.tmred.videocall.utils.VideoCallUtils;

import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The app's side of a video call: signs in to the call service, invites the watches over the
 * push connection (command 123) and opens the call when they answer, and keeps the session id
 * that ties the call's trace reports together.
 */
public class VideoCallManager implements ILVCallListener, ILVIncomingListener {
    private static final String TAG = "VideoCallManager_Video_Call";
    /** The push command that carries a call invitation. */
    private static final int INVITE_COMMAND = 123;
    /** Answer states of an invited watch (TcpVideoCallInviteResponse stat). */
    private static final int STAT_ACCEPTED = 1;
    private static final int STAT_OFFLINE = 2;

    private static VideoCallManager instance;

    /** True from the invitation until the watches answer or the call ends. */
    public boolean isInviteCalling = false;

    /**
     * Null means no session: getSessionId makes a random UUID on demand, createSession sets a
     * given id, and cleanCallStatus clears it.
     */
    private String sessionId;
    private long callEstablishStamp;
    /**
     * onResume and onPause read zero as no call. It is set from makeCall in invite, from
     * onNewIncomingCall or by setCurrentCallId, and acceptCall, rejectCall and endCall use it;
     * nothing here resets it.
     */
    private int currentCallId;
    private AVRootView avRootView;
    /**
     * The call screen's listener: SDK events are forwarded to it, and are dropped while it is
     * null.
     */
    private ILVCallListener callListener;
    /**
     * Replaced on every makeVideoCallWithUserIds and cleared by cleanCallStatus; while it is null,
     * report delivers nothing.
     */
    private MakeCallCallBack makeCallCallBack;
    /**
     * At most one answer subscription is live: listenForAnswer replaces it and cleanCallStatus
     * ends it.
     */
    private Subscription inviteSubscription;

    /** The progress of an outgoing call: started, then answered (0) or failed (negative). */
    public interface MakeCallCallBack {
        void doStartMakeCall(int callId, List<String> userIds);

        void doMakeCallReturn(String cmd, String subcmd, int action, String message);
    }

    /**
     * Synchronized so that two threads cannot create two instances and register two sets of SDK
     * listeners.
     */
    public static synchronized VideoCallManager getInstance() {
        if (instance == null) {
            instance = new VideoCallManager();
            ILVCallManager.getInstance().addCallListener(instance);
            ILVCallManager.getInstance().addIncomingListener(instance);
        }
        return instance;
    }

    // ---- session of the call's trace reports ----

    public boolean hasSession() {
        return sessionId != null;
    }

    /** The current session id, made when there is none. */
    public String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /** The current session id without making one; empty when there is none. */
    public String getSessionId_DoNotDisturbe() {
        return sessionId == null ? "" : sessionId;
    }

    public String createSession(String id) {
        sessionId = id;
        return sessionId;
    }

    public long getCallEstablishStamp() {
        return callEstablishStamp;
    }

    public void setCallEstablishStamp(long stamp) {
        callEstablishStamp = stamp;
    }

    // ---- the call screen's hooks ----

    public void initAvView(AVRootView view) {
        avRootView = view;
        ILVCallManager.getInstance().initAvView(view);
    }

    public AVRootView getAvRootView() {
        return avRootView;
    }

    public void setCallListener(ILVCallListener listener) {
        callListener = listener;
    }

    public void removeCallListener() {
        callListener = null;
    }

    public void setUserStatusListener(ILiveLoginManager.TILVBStatusListener listener) {
        ILiveLoginManager.getInstance().setUserStatusListener(listener);
    }

    public void setILVBCallMemberListener(CallMemberListener listener) {
        ILVCallManager.getInstance().setMemberListener(listener);
    }

    public void setCurrentCallId(int callId) {
        currentCallId = callId;
    }

    public void switchCamera() {
        ILVCallManager manager = ILVCallManager.getInstance();
        // Front goes to back; any other current camera goes to front.
        int camera = manager.getCurCameraId() == ILVCallManager.CAMERA_FRONT
                ? ILVCallManager.CAMERA_BACK : ILVCallManager.CAMERA_FRONT;
        manager.switchCamera(camera);
    }

    /** The camera runs while the call screen is shown and stops while it is hidden. */
    public void onResume() {
        if (currentCallId != 0) {
            ILVCallManager manager = ILVCallManager.getInstance();
            manager.enableCamera(manager.getCurCameraId(), true);
        }
    }

    public void onPause() {
        if (currentCallId != 0) {
            ILVCallManager manager = ILVCallManager.getInstance();
            manager.enableCamera(manager.getCurCameraId(), false);
        }
    }

    public void onDestroy() {
        // Only the view reference is dropped; the call listener and the call state stay until
        // removeCallListener or cleanCallStatus.
        avRootView = null;
    }

    // ---- making and answering calls ----

    /**
     * Starts a call to the watches: after signing in to the call service the call is made and the
     * invitation goes out over the push connection; the watches' answer comes back through the
     * bus as a TcpVideoCallInviteResponse.
     */
    public void makeVideoCallWithUserIds(final ArrayList<String> userIds, final int callType, final String senderId,
                                         final MakeCallCallBack callBack) {
        // Stored before any login so that a login failure reported later still reaches this
        // callback.
        makeCallCallBack = callBack;
        final String myId = X1UserManager.getInstance().getLoginUserId();
        // Already signed in: the invitation is sent at once, on the caller's thread.
        if (ILiveLoginManager.getInstance().isLogin()) {
            invite(userIds, myId);
            return;
        }
        ILiveLoginManager.getInstance().iLiveLogin(myId, senderId, new ILiveCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                invite(userIds, myId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed login places no call; the callback gets action -10, with module, code
                // and message joined by colons.
                report("login", -10, module + ":" + errCode + ":" + errMsg);
            }
        });
    }

    private void invite(List<String> userIds, String myId) {
        // The SDK's id for the new call becomes currentCallId and, as a string, the call id
        // carried in the invitation.
        currentCallId = ILVCallManager.getInstance().makeCall(userIds);
        // Must still be true when the answer arrives, or onInviteAnswer drops it; any nonzero
        // report clears it.
        isInviteCalling = true;
        if (makeCallCallBack != null) {
            makeCallCallBack.doStartMakeCall(currentCallId, userIds);
        }
        // Ids that do not parse as a long are logged and left out, so the invitation may reach
        // fewer watches than the SDK call, or none.
        List<Long> toIds = new ArrayList<Long>();
        for (String id : userIds) {
            try {
                toIds.add(Long.parseLong(id));
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "not a user id: " + id, e);
            }
        }
        // By now the SDK call is placed and doStartMakeCall has fired; an unparsable own id only
        // reports -1, and no invitation is sent.
        long fromId;
        try {
            fromId = Long.parseLong(myId);
        } catch (NumberFormatException e) {
            report("invite", -1, "no signed-in user");
            return;
        }
        // The stamp is in whole seconds: 1234567 ms gives 1234.
        TcpVideoCallInviteRequest request = TcpVideoCallInviteRequest.create(fromId, toIds,
                String.valueOf(currentCallId), System.currentTimeMillis() / 1000);
        // Subscribing before the packet goes out means no answer can come back before someone is
        // listening.
        listenForAnswer();
        // Without the handler the answer subscription stays, but report clears isInviteCalling, so
        // any answer that comes is ignored.
        if (TCPService.tcpHandler == null) {
            report("invite", -1, "push connection not running");
            return;
        }
        // The message has what 1, and its obj is the packet built from command 123 and the request
        // JSON.
        Message message = TCPService.tcpHandler.obtainMessage(1, Utils.buildPacket(INVITE_COMMAND, request.toJson()));
        TCPService.tcpHandler.sendMessage(message);
    }

    private void listenForAnswer() {
        // Dropping the earlier subscription keeps a single handler per answer when calls repeat.
        if (inviteSubscription != null) {
            inviteSubscription.unsubscribe();
        }
        inviteSubscription = RxBus.getDefault().toObservable(TcpVideoCallInviteResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TcpVideoCallInviteResponse>() {
                    @Override
                    public void call(TcpVideoCallInviteResponse response) {
                        onInviteAnswer(response);
                    }
                });
    }

    /** Any watch that accepts opens the call; all offline gives -5, other refusals -2. */
    private void onInviteAnswer(TcpVideoCallInviteResponse response) {
        // Answers that arrive while no invitation is pending, or that lack a resp list, are
        // ignored.
        if (!isInviteCalling || response.data == null || response.data.resp == null) {
            return;
        }
        // Starts true only for a non-empty list, so an empty list ends as -2. For example, stats
        // [2, 2] give -5, [2, 0] give -2, and [2, 1] accept the second watch.
        boolean allOffline = !response.data.resp.isEmpty();
        for (TcpVideoCallInviteResponse.Resp2UserBean answer : response.data.resp) {
            // The first accepting watch wins and the rest of the list is not looked at;
            // isInviteCalling stays true until the call is established or ends.
            if (answer.stat == STAT_ACCEPTED) {
                ILVCallManager.getInstance().memberJoin(String.valueOf(answer.to_id));
                report("invite_resp", 0, "accepted");
                return;
            }
            // A single answer that is neither accepted nor offline turns the result into -2.
            allOffline &= answer.stat == STAT_OFFLINE;
        }
        isInviteCalling = false;
        report("invite_resp", allOffline ? -5 : -2, allOffline ? "offline" : "no answer");
    }

    private void report(String subcmd, int action, String message) {
        // Action 0, the accepted answer, is the only report that leaves the invitation pending.
        if (action != 0) {
            isInviteCalling = false;
        }
        // The cmd is always "invite". The codes used here are -10 for login, -1 for a local
        // sending failure, -2 for refused, -5 for offline and 0 for accepted.
        if (makeCallCallBack != null) {
            makeCallCallBack.doMakeCallReturn("invite", subcmd, action, message);
        }
    }

    /** Answers the incoming call now current; callType 1 is a voice call without the camera. */
    public void acceptCall(int callType) {
        // Acts on currentCallId, so onNewIncomingCall or setCurrentCallId must already have set it
        // to the incoming call.
        ILVCallManager manager = ILVCallManager.getInstance();
        manager.acceptCall(currentCallId);
        if (callType == 1) {
            manager.enableCamera(manager.getCurCameraId(), false);
        }
    }

    public void rejectCall() {
        ILVCallManager.getInstance().rejectCall(currentCallId);
        cleanCallStatus();
    }

    public void endCall() {
        ILVCallManager.getInstance().endCall(currentCallId);
        cleanCallStatus();
    }

    /** Forgets the call: no invitation pending, no answer awaited, a new session next time. */
    public void cleanCallStatus() {
        isInviteCalling = false;
        if (inviteSubscription != null) {
            inviteSubscription.unsubscribe();
            inviteSubscription = null;
        }
        makeCallCallBack = null;
        sessionId = null;
    }

    /** Signs out of the call service, as signing out of the app does. */
    public void logoutSDK() {
        // Call state is cleared before signing out; the logout result is not observed.
        cleanCallStatus();
        ILiveLoginManager.getInstance().iLiveLogout(null);
    }

    /** Opens the call screen for a call that came in while the app was not running. */
    public void go2VideoCallActivity(long offlineCallStamp) {
        // Unlike onNewIncomingCall, this passes no call id, type or members; the stamp and the
        // user id are the only call data.
        Intent intent = new Intent(AppContextLike.getContext(), VideoCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", CallDirection.CallIn.getValue());
        intent.putExtra("offlineCallStamp", offlineCallStamp);
        intent.putExtra("LocalUserId", X1UserManager.getInstance().getLoginUserId());
        AppContextLike.getContext().startActivity(intent);
    }

    /**
     * A watch calls: the call is told on the bus (for a call screen already waiting for it) and
     * the call screen opens ringing, as an online incoming call.
     */
    @Override
    public void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification) {
        NewIncomingCall call = new NewIncomingCall();
        call.callId = callId;
        call.callType = callType;
        call.notification = notification;
        RxBus.getDefault().post(call);
        // Kept so that acceptCall and rejectCall act on this call.
        currentCallId = callId;
        VideoCallUtils.setCallBusyState(VideoCallUtils.CallBusyState.OnLineVideoCall);
        ArrayList<String> members = new ArrayList<String>();
        // The member list holds only the calling watch, the notification's sponsor.
        members.add(notification.getSponsorId());
        Intent intent = new Intent(AppContextLike.getContext(), VideoCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", CallDirection.CallIn.getValue());
        intent.putExtra("callId", callId);
        intent.putExtra("callType", callType);
        intent.putExtra("LocalUserId", X1UserManager.getInstance().getLoginUserId());
        intent.putStringArrayListExtra("callMembers", members);
        AppContextLike.getContext().startActivity(intent);
    }

    // ---- the call service's events, handed on to the call screen ----

    @Override
    public void onCallEstablish(int callId) {
        // An established call ends any pending invitation before the screen hears of it.
        isInviteCalling = false;
        if (callListener != null) {
            callListener.onCallEstablish(callId);
        }
    }

    @Override
    public void onCallEnd(int callId, int endResult, String endInfo) {
        // Only the flag is cleared here; the answer subscription and the session stay until
        // cleanCallStatus.
        isInviteCalling = false;
        if (callListener != null) {
            callListener.onCallEnd(callId, endResult, endInfo);
        }
    }

    @Override
    public void onException(int exceptionId, int errCode, String errMsg) {
        if (callListener != null) {
            callListener.onException(exceptionId, errCode, errMsg);
        }
    }
}
