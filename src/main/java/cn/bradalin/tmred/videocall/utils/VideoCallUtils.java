/*
 * Holds process-wide video-call state in static fields: the auto-connect state, the busy state, an
 * auto-reconnect interruption flag, the time of entering the background and a list of per-user TCP
 * incoming-call timestamps. Each state setter logs the new value, and the push-wakeup flag is kept
 * in CacheVariableUtils rather than here. A single eagerly built instance holds the one piece of
 * per-instance state, a cached offline incoming call. The class also wraps AudioManager for the
 * voice-call stream and sizes sub-video tiles from the screen metrics.
 */
package cn.bradalin.tmred.videocall.utils;

import android.content.Context;

import cn.bradalin.tmred.utils.DensityUtils;
import android.content.res.Resources;
import android.media.AudioManager;
import android.util.DisplayMetrics;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.videocall.bean.NewIncomingCall;

import com.alipay.sdk.g.h_2;

import java.util.ArrayList;

public class VideoCallUtils {
	private static final String TAG = VideoCallUtils.class.getSimpleName();
	/**
	 * Stream used by the no-argument volume methods, so they read and set the in-call voice volume
	 * rather than media or ring volume.
	 */
	private static final int StreamType = AudioManager.STREAM_VOICE_CALL;


	public static boolean holdVideoStream = false;
	public static int autoOneKeyHomeTryTimes=0;
	//最近一次推送信息进来的时间
	public static long lastSDKNotificationTimeStamp = 0;
	public static long lastEnterBackgroundStamp = 0;
	//平板是否注册监听切换前后台广播
	public static boolean isFaceTimeApplyHomeReceiverRegisterd = false;
	
	//关闭onResume中断上次掉线重连
	private static boolean interruptedAutoConnect = false;
	
	//Tcp触发在视频直播，有来电提示
	private static ArrayList<String> tcpInCallStamps = new ArrayList<String>();
	
	//子视频的上边距
	public static int subVideoMarginTop = 12; //单位Dp
	public static int subVideoMarginLeft = 15; //单位Dp
	//子视频的间距
	public static int subVideoDistance = 5; //单位Dp
	
	/**
	 * Created eagerly with the class; it exists only to carry the cached offline incoming call,
	 * since every other member is static.
	 */
	private static final VideoCallUtils instance = new VideoCallUtils();
	
	/**
	 * 平板自动连接视频通话状态
	 * NotConnected:未连接或者连接失败
	 * Connecting:正在连接中
	 * Connected:连接成功
	 * HasVideo:实时视频中
	 */
	public enum OneKeyHomeSate {
		/**
		 * Each state carries an int code from 0 to 3, which getValue returns.
		 */
		NotConnected(0),Connecting(1),Connected(2),HasVideo(3);
		int value;
		private OneKeyHomeSate(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	};
	/**
	 * Starts as NotConnected until setOnekeyHomeState is first called.
	 */
	private static   OneKeyHomeSate onekeyHomeState = OneKeyHomeSate.NotConnected;
	public static OneKeyHomeSate getOnekeyHomeState() {
		return onekeyHomeState;
	}
	public static void setOnekeyHomeState(OneKeyHomeSate onekeyHomeState) {
        VideoCallUtils.onekeyHomeState = onekeyHomeState;
        LogUtils.b(TAG + "_Video_Call", "setOnekeyHomeState:" + onekeyHomeState);
    }
	
	
	public enum CallBusyState {
		/**
		 * Codes run from 0 to 4; every value other than Idle makes isInAnVideoCall return true.
		 */
		Idle(0),OnLineVideoCall(1),OffLineTcpCallIn(2),OffLineOnNewComingCall(3),OffLineAppceted(4);
		private int value;

		private CallBusyState(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}
	
	private static  CallBusyState callBusyState = CallBusyState.Idle;

	public static CallBusyState getCallBusyState() {
		return callBusyState;
	}
	public static void setCallBusyState(CallBusyState callBusyState) {
        VideoCallUtils.callBusyState = callBusyState;
        LogUtils.b(TAG, "setCallBusyState:" + callBusyState);
    }


    private static  boolean wakeupThroughPush = false;
	/**
	 * Reads the flag from the CacheVariableUtils instance, where the setter below also writes it.
	 */
	public static   boolean isWakeupThroughPush() {
		return CacheVariableUtils.getInstance().isWakeUpThrouhgPush();
	}
	public static   void setWakeupThroughPush(boolean wakeupThroughPush) {
	    CacheVariableUtils.getInstance().setWakeUpThroughPush(wakeupThroughPush);
        LogUtils.b(TAG + "_X1_Tcp_HW_PUSH", "setWakeupThroughPush:" + wakeupThroughPush);
    }
	
	//当时VideoCallUtils是否处忙碌中
	public static boolean isInAnVideoCall()
	{
		// True for each of the four non-Idle states, so any online or offline call phase counts as
		// busy.
		return callBusyState != CallBusyState.Idle;
	}
	
	
	public static int getMaxVoice()
	{
		h_2.d(TAG+"_HW_PUSH", "getMaxVoice:"+StreamType);
		return getMaxVoice(StreamType);
	}
	
	public static int getMaxVoice(int streamType)
	{
		// Looks up the AudioManager from the application context on every call; the maximum index
		// depends on the device and stream.
		AudioManager aManager = (AudioManager) AppContextLike.getContext().getSystemService(Context.AUDIO_SERVICE);
		return aManager.getStreamMaxVolume(streamType);
	}
	
	public static int getVoice()
	{
        h_2.d(TAG + "_HW_PUSH", "getVoice:" + StreamType);
        return getVoice(StreamType);
    }

    public static int getVoice(int streamType) {
        AudioManager aManager = (AudioManager) AppContextLike.getContext().getSystemService(Context.AUDIO_SERVICE);
        return aManager.getStreamVolume(streamType);
    }

    public static int indextVoice(int indext) {
        return indextVoice(indext, StreamType);
    }

    public static int indextVoice(int indext, int streamType) {
        AudioManager aManager = (AudioManager) AppContextLike.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The flags make the system show its volume UI and play a sound. The method then returns
        // the level read back from AudioManager, not the requested index.
        aManager.setStreamVolume(streamType, indext, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        int voice = aManager.getStreamVolume(streamType);
        h_2.d(TAG + "_HW_PUSH", "idnexVoice - streamType:" + streamType + ",indext:" + indext + ",getMode:" + aManager.getMode() + ",getRignerMode:" + aManager.getRingerMode() + ",");
        return voice;
    }

    /**
     * Each entry has the form "userId_timestamp". The loop scans the whole list, so the last
     * matching entry wins, and 0 is returned when none matches. For example, "42_1700" gives 1700
     * for user "42". Long.valueOf throws NumberFormatException if the second part is not a number.
     */
    public static long getTcpInCallStampForUser(String userId) {
        long stamp = 0;
        if (tcpInCallStamps.size() != 0) {
            for (int i = 0; i < tcpInCallStamps.size(); i++) {
                String sTcpStamp = tcpInCallStamps.get(i);
                String[] sTcpParts = sTcpStamp.split("_");
                if (sTcpParts[0].equals(userId)) {
                    stamp = Long.valueOf(sTcpParts[1]);
                }
            }
        }

        return stamp;
    }
	
	/**
	 * Uses the same split-and-compare as getTcpInCallStampForUser and returns the index of the
	 * last matching entry, or -1 when there is none or the list is empty.
	 */
	public static int getTcpInCallStampIndexForUser(String userId)
	{
		int indext = -1;
		if(tcpInCallStamps.size()!=0)
		{
			for (int i = 0; i < tcpInCallStamps.size(); i++) {
				String sTcpStamp = tcpInCallStamps.get(i);
				String[] sTcpParts = sTcpStamp.split("_");
				if(sTcpParts[0].equals(userId))
				{
					indext = i;
				}
			}
		}
		
		return indext;
	}
	
	public static void setTcpCallStampForUser(String userId,long timeStamp)
	{
		// An existing entry is removed and re-appended rather than edited in place, so the updated
		// user moves to the end of the list. When only this method adds entries, the list holds at
		// most one per user.
		int indext = getTcpInCallStampIndexForUser(userId);
		if(indext!=-1)
		
		{
			tcpInCallStamps.remove(indext);
			tcpInCallStamps.add(userId+"_"+timeStamp);

		}
		else
		{
			tcpInCallStamps.add(userId+"_"+timeStamp);

		}
		
		// Logs the whole list after every update.
		printTcpInCallStamps();
	}
	
	public static void printTcpInCallStamps()
	{
		for (int i = 0; i < tcpInCallStamps.size(); i++) {
			String sTcpStamp = tcpInCallStamps.get(i);
			h_2.d(TAG, "tcpInCallStamps:"+sTcpStamp);
		}
	}
	
	
	
	/**
	 * 获取屏幕分辨率
	 * @param activity
	 * @return
	 */
	public static DisplayMetrics getScreenSize(Context activity) {
        return activity.getResources().getDisplayMetrics();
    }

	
	/**
	 * 获取横屏下子视频高度
	 * */
	public static int getSubVideoHeightLandScape()
	{
		DisplayMetrics dMetrics = getScreenSize(AppContextLike.getContext());
		// Subtracts two top margins and three gaps from the screen height and splits the rest into
		// four tiles, using integer division. For example, with heightPixels 1200 and dip2px
		// returning 24 for the margin and 10 for the gap: (1200 - 48 - 30) / 4 = 280.
		int pxHeight = dMetrics.heightPixels - DensityUtils.dip2px((float)subVideoMarginTop) *2 - DensityUtils.dip2px((float)subVideoDistance)*3;
		int avgHeight = pxHeight/4;
		
		return avgHeight;
	}
	
	/**
	 * 获取竖屏下子视频高度
	 * */
	public static int getSubVideoHeightPortrait()
	{
		DisplayMetrics dMetrics = getScreenSize(AppContextLike.getContext());
		// Applies the same four-tile formula as the landscape version, but starts from
		// widthPixels.
		int pxHeight = dMetrics.widthPixels - DensityUtils.dip2px((float)subVideoMarginTop) *2 - DensityUtils.dip2px((float)subVideoDistance)*3;
		int avgHeight = pxHeight/4;
		
		return avgHeight;
	}
	

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework dimen by name. If it is absent, getIdentifier returns 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        h_2.d(TAG + "_HW_PUSH", "getNavigationBarHeight:" + height);
        return height;
    }

	
	public static boolean isInterruptedAutoConnect() {
		return interruptedAutoConnect;
	}

	/**
	 * Unlike the state setters above, this one does not log.
	 */
	public static void setInterruptedAutoConnect(boolean interruptedAutoConnect) {
		VideoCallUtils.interruptedAutoConnect = interruptedAutoConnect;
	}
	
	public static boolean isEnterBackgroundOverTime()
	{
		// The limit is 5*60*1000 = 300000 ms. While lastEnterBackgroundStamp is still 0, the
		// difference is the full epoch time, so this returns true.
		return (System.currentTimeMillis() - lastEnterBackgroundStamp) > 5*60*1000;
	}
	
	public static VideoCallUtils getInstance()
	{
		return instance;
	}
	
	/**
	 * Private constructor, so the eager instance field is the only instance.
	 */
	private VideoCallUtils() {
		super();
	}
	
	/**
	 * A later call to cachedOfflineNewIncomingCall overwrites the earlier one, and the getter
	 * returns null until the first call.
	 */
	private NewIncomingCall cachedNewIncomignCall;
	public void cachedOfflineNewIncomingCall(NewIncomingCall newIncomignCall)
	{
		cachedNewIncomignCall = newIncomignCall;
	}
	
	public NewIncomingCall getCachedOfflineNewIncomingCall()
	{
		return cachedNewIncomignCall;
	}
	
	
	/**
	 * A static, package-visible field, not tied to the singleton instance.
	 */
	static long mOfflineCallInStamp;
	public static void setOfflineCallInStamp(long stamp)
	{
		mOfflineCallInStamp = stamp;
	}
	public static long getOfflineCallInStamp()
	{
		return mOfflineCallInStamp;
	}
	
	
}
