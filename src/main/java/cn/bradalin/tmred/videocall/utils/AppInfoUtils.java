/*
 * Reads facts about the running app and device from Android system services, using the application
 * context that AppContextLike.getContext() supplies. It reports the package version code and name,
 * whether a given service class or foreground activity is running, a process name for a pid, and
 * whether any network type is present. Every method is static and keeps no state of its own; the
 * methods here never read the two public static fields.
 */
package cn.bradalin.tmred.videocall.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.utils.NetworkUtils;

import com.alipay.sdk.g.h_2;

import java.util.Iterator;
import java.util.List;

public class AppInfoUtils {
	
	public static int tcpstate = 0;
	public static boolean isFirstInstall;
	private static final String TAG = AppInfoUtils.class.getSimpleName();

	/**
	 * Reads versionCode from this app's own PackageInfo. Returns -1 when the lookup throws, so
	 * callers can tell a failed read from a real code.
	 */
	public static int getVersionCode() {
		int verCode = -1;
		try {
			// 获取packagemanager的实例
			Context mContext = AppContextLike.getContext();
			PackageManager packageManager = mContext.getPackageManager();
			// getPackageName()是当前应用的包名，0表示不附加任何标志
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			verCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * Returns the manifest versionName, or null when the package lookup throws.
	 */
	public static String getVersion() {
		String version = null;
		try {
			// 获取packagemanager的实例
			Context mContext = AppContextLike.getContext();
			PackageManager packageManager = mContext.getPackageManager();
			// getPackageName()是当前应用的包名，0表示不附加任何标志
			PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 检测服务是否运行
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Class<?> className) {
		boolean isRunning = false;
		// Compares the fully qualified class name of the given class with each running service.
		// Integer.MAX_VALUE means the list is not capped, and the loop stops at the first match.
		ActivityManager activityManager = (ActivityManager) (AppContextLike.getContext()).getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(
					className.getName()) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static void delNotificatios(Context context) {
		// cancelAll removes all notifications this app has posted, not only those from one
		// feature.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * Walks the running app processes and returns the name of the first one whose pid matches. It
	 * returns null when the system gives no list or when no process has that pid.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public static boolean isNetWorkStateWell() {
		return false;
	}

	public static boolean isTcpWorkWell() {
		return false;
	}

	public static boolean isHasNetWork() {
		// Any network type other than 0 counts as having a network.
		return NetworkUtils.getNetworkType(AppContextLike.getContext()) != 0;
	}

	public static String getAppPackageName() {
		return AppContextLike.getContext().getPackageName();
	}

	/**
	 * Checks only the top activity of the most recent task. The match uses contains, so it works
	 * on substrings: "HomeActivity" also matches a class named "MyHomeActivityV2".
	 */
	public static boolean isActivityShowing(String activityCalssName){
		boolean isShowing = false;
		ActivityManager am = (ActivityManager) AppContextLike.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		isShowing = cn.getClassName().contains(activityCalssName);
		return isShowing;
	}

	public static boolean isHomeActivityShowed(){
		boolean isShowing = false;
		String activityCalssName = "HomeActivity";
		// Uses the short class name, so the substring rule in isActivityShowing decides the match.
		isShowing = isActivityShowing(activityCalssName);
		h_2.d(TAG,"isHomeActivityShowed:" + isShowing);
		return isShowing;
	}

	public static boolean isVideoCallActivityShowed(){
		boolean isShowing = false;
		String activityCalssName = "VideoCallActivity";
		// Same check as isHomeActivityShowed, for the short name "VideoCallActivity".
		isShowing = isActivityShowing(activityCalssName);
		h_2.d(TAG,"isVideoCallActivityShowed:" + isShowing);
		return isShowing;
	}
}
