package com.evrovan.map.mobile.engine.framework;

/**
 * 
 *这个类按照当前设置的日志级别，把日志输出到本地地图程序的log输出函数上。<br/>
 *级别从0到4依次为：调试、信息、警告、错误，4时不输出任何日志。
 */


public class Log {

    /**
     * 输出<info>调试信息
     * @param TAG <info>的调试
     * @param msg <info>的信息数据
     * @return None
     */  
	
	public static void i(String TAG, String msg) {
		// Info is written at levels 0 and 1; with the default level of 4 nothing is written until
		// setLogLevel lowers it.
		if (dbglevel <= 1) {
			nativeLocalLogWriteI(TAG, msg);
		}
	}

    /**
     * 输出<debug>调试信息
     * @param TAG <debug>的调试
     * @param msg <debug>的信息数据
     * @return None
     */ 
	public static void d(String TAG, String msg) {
		// Debug output appears only at level 0, the most verbose setting.
		if (dbglevel <= 0) {
			nativeLocalLogWriteD(TAG, msg);
		}
	}

    /**
     * 输出<warning>调试信息
     * @param TAG <warning>的调试
     * @param msg <warning>的信息数据
     * @return None
     */ 
	public static void w(String TAG, String msg) {
		if (dbglevel <= 2) {
			nativeLocalLogWriteW(TAG, msg);
		}
	}

    /**
     * 输出<error>调试信息
     * @param TAG <error>的调试
     * @param msg <error>的信息数据
     * @return None
     */ 
	public static void e(String TAG, String msg) {
		// Errors are written at every level below 4, so only level 4 silences them.
		if (dbglevel <= 3) {
			nativeLocalLogWriteE(TAG, msg);
		}
	}

    /**
     * 设置调试信息输出级别，超出0到4范围的值会被限制到该范围内
     * @param newlogLevel 需要设置的日志级别
     * @return None
     */ 
	static public void setLogLevel(int newlogLevel) {
		// Clamping keeps the level in 0..4, so -3 becomes 0 and 9 becomes 4 before it reaches the
		// native side.
		if (newlogLevel < 0) {
			dbglevel = 0;
		} else if (newlogLevel > 4) {
			dbglevel = 4;
		} else {
			dbglevel = newlogLevel;
		}

		// The native logger receives the clamped value, keeping its level in step with the Java
		// copy.
		nativeSetLogLevel(dbglevel);
	}

	/**
	 * 获取当前调试日志的输出级别
	 * @param None
	 * @return int 返回当前日志调试的日志输出级别
	 */
	static public int getLogLevel() {
		return dbglevel;
	}

	static public boolean DEBUG_MODE = false;
	/**
	 * Starts at 4 so that no log output is produced until a level is set.
	 */
	static private int dbglevel = 4;

	static native void nativeLocalLogWriteD(String TAG, String msg);//debug

	static native void nativeLocalLogWriteE(String TAG, String msg);//error

	static native void nativeLocalLogWriteW(String TAG, String msg);//warning

	static native void nativeLocalLogWriteI(String TAG, String msg);//info

	static native void nativeSetLogLevel(int newLevel);
}
