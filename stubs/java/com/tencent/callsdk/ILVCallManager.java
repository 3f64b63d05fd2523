// Stand-in for com.tencent.callsdk.ILVCallManager of Tencent's call SDK (video calls, never on a
// registry). A plain stand-in with no audio or video engine that keeps the call state the app's
// call screens read: makeCall gives a new call id and puts the caller in it; acceptCall joins the
// call, which is then established (listeners told on the main thread); memberJoin is the other
// side joining; receiveCall is another device calling this one and otherSideEnds that device
// hanging up. A call ends with the SDK's end codes: 1 the caller cancelled before an answer,
// 3 refused, 4 hung up after it was established. Camera, mic, speaker and beauty switches are kept
// and reported to the member listener for the signed-in member.
package com.tencent.callsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ILVCallManager {

    public static final int CALL_END_CANCELLED = 1;
    public static final int CALL_END_REFUSED = 3;
    public static final int CALL_END_HUNG_UP = 4;
    public static final int CAMERA_FRONT = 0;
    public static final int CAMERA_BACK = 1;
    public static final int CAMERA_NONE = -1;

    private static final ILVCallManager INSTANCE = new ILVCallManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ILVCallListener> callListeners = new ArrayList<ILVCallListener>();
    private final List<ILVIncomingListener> incomingListeners = new ArrayList<ILVIncomingListener>();
    private final Map<String, ILVCallMemberInfo> members = new LinkedHashMap<String, ILVCallMemberInfo>();
    private ILVBCallMemberListener memberListener;
    private AVRootView avRootView;
    private int nextCallId = 1;
    private int currentCallId;
    private long callStartTime;
    private int curCameraId = CAMERA_NONE;
    private boolean micEnabled;
    private boolean speakerEnabled;
    private float beauty;

    public static ILVCallManager getInstance() {
        return INSTANCE;
    }

    public void addCallListener(ILVCallListener listener) {
        if (!callListeners.contains(listener)) {
            callListeners.add(listener);
        }
    }

    public void removeCallListener(ILVCallListener listener) {
        callListeners.remove(listener);
    }

    public void addIncomingListener(ILVIncomingListener listener) {
        if (!incomingListeners.contains(listener)) {
            incomingListeners.add(listener);
        }
    }

    public void removeIncomingListener(ILVIncomingListener listener) {
        incomingListeners.remove(listener);
    }

    public void setMemberListener(ILVBCallMemberListener listener) {
        memberListener = listener;
    }

    public void initAvView(AVRootView view) {
        avRootView = view;
    }

    public int getCurrentCallId() {
        return currentCallId;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public List<ILVCallMemberInfo> getMembers() {
        return new ArrayList<ILVCallMemberInfo>(members.values());
    }

    private String self() {
        String id = ILiveLoginManager.getInstance().getMyUserId();
        return id == null ? "" : id;
    }

    private void join(String id) {
        ILVCallMemberInfo member = members.get(id);
        if (member == null) {
            member = new ILVCallMemberInfo(id);
            members.put(id, member);
        }
        member.setJoin(true);
        member.setTimeStamp(System.currentTimeMillis() / 1000);
    }

    /** Starts a call to the given members; answers the new call id. */
    public int makeCall(List<String> userIds) {
        currentCallId = nextCallId++;
        members.clear();
        join(self());
        for (String id : userIds) {
            members.put(id, new ILVCallMemberInfo(id));
        }
        return currentCallId;
    }

    /** Another device calls this one: the incoming listeners are told. */
    public int receiveCall(final String sponsorId, final List<String> userIds, final int callType, String customParam) {
        currentCallId = nextCallId++;
        members.clear();
        join(sponsorId);
        final int callId = currentCallId;
        final ILVIncomingNotification notification = new ILVIncomingNotification(sponsorId, userIds, customParam);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ILVIncomingListener listener : new ArrayList<ILVIncomingListener>(incomingListeners)) {
                    listener.onNewIncomingCall(callId, callType, notification);
                }
            }
        });
        return callId;
    }

    public int acceptCall(final int callId) {
        if (callId != currentCallId) {
            return -1;
        }
        join(self());
        establish(callId);
        return 0;
    }

    /** The called member joins the caller's call, which is then established. */
    public void memberJoin(String id) {
        join(id);
        if (memberListener != null) {
            memberListener.onMemberEvent(id, true);
        }
        if (avRootView != null) {
            avRootView.renderUserView(id);
        }
        establish(currentCallId);
    }

    private void establish(final int callId) {
        callStartTime = System.currentTimeMillis();
        if (ILiveSDK.getInstance().getAVContext() != null) {
            ILiveSDK.getInstance().getAVContext().setRoom(callId);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ILVCallListener listener : new ArrayList<ILVCallListener>(callListeners)) {
                    listener.onCallEstablish(callId);
                }
            }
        });
    }

    public int rejectCall(int callId) {
        return finish(callId, CALL_END_REFUSED, "refused");
    }

    public int endCall(int callId) {
        return finish(callId, callStartTime != 0 ? CALL_END_HUNG_UP : CALL_END_CANCELLED, "ended");
    }

    /** The other device of the call hangs up (or cancels its call before it is answered). */
    public int otherSideEnds(int callId) {
        return endCall(callId);
    }

    private int finish(final int callId, final int result, final String info) {
        if (callId != currentCallId || currentCallId == 0) {
            return -1;
        }
        currentCallId = 0;
        callStartTime = 0L;
        members.clear();
        if (ILiveSDK.getInstance().getAVContext() != null) {
            ILiveSDK.getInstance().getAVContext().setRoom(null);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ILVCallListener listener : new ArrayList<ILVCallListener>(callListeners)) {
                    listener.onCallEnd(callId, result, info);
                }
            }
        });
        return 0;
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    public int enableCamera(int cameraId, boolean enable) {
        curCameraId = enable ? cameraId : CAMERA_NONE;
        ILVCallMemberInfo member = members.get(self());
        if (member != null) {
            member.setCameraEnable(enable);
        }
        if (memberListener != null) {
            memberListener.onCameraEvent(self(), enable);
        }
        return 0;
    }

    public int switchCamera(int cameraId) {
        if (curCameraId == CAMERA_NONE) {
            return -1;
        }
        curCameraId = cameraId;
        return 0;
    }

    public int enableMic(boolean enable) {
        micEnabled = enable;
        ILVCallMemberInfo member = members.get(self());
        if (member != null) {
            member.setMicEnable(enable);
        }
        if (memberListener != null) {
            memberListener.onMicEvent(self(), enable);
        }
        return 0;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public int enableSpeaker(boolean enable) {
        speakerEnabled = enable;
        return 0;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public int enableBeauty(float level) {
        beauty = level;
        return 0;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        avRootView = null;
        memberListener = null;
        callListeners.clear();
        incomingListeners.clear();
    }
}
