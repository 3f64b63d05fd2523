/*
 * Static entry point into the native map library for handling offline map packages. The class
 * loads the shared libraries once, and each public method then forwards to a native function. init
 * sets the cache and source directories, and only the first init call in the process takes effect.
 * String settings are lower-cased and nulls are dropped before they reach native code, and
 * getMapPackageInfo fills a caller-supplied MapPackageInfo object.
 */
package com.evrovan.map.mobile.engine.core;

public class DataManager {
	/**
	 * 静态载入动态链接库
	 */
	static {
		// The C++ runtime is loaded first so that it is already present when the map library,
		// which links against it, is loaded.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("map");
	}
	
	/**
	 * Holds no data that is read; it serves as the lock object for init.
	 */
	static DataManager singleton = new DataManager();
	static boolean inited=false;
	 
	
	private DataManager() {}
	
	
	public static boolean refresh(String pkg) {
		return nativeRefresh(pkg);
	}
	public static boolean refresh() {
		return nativeRefreshOriginal();
	}
	
	public static void closePackage(String pkg) {
        nativeClosePackage(pkg);
    }

    public static void closePackageAll() {
        nativeClosePackageAll();
    }
    
    public static boolean deletePackage(String pkg) {
        return nativeDeletePackage(pkg);
    }

	/**
	 * The flag is read and set under the lock, so concurrent callers cannot both reach
	 * nativeSetPath, and later calls with other paths are ignored.
	 */
	public static void init(String cacheDir, String sourceDir) {
		synchronized (singleton) {
			if (!inited) {
				inited = true;
				nativeSetPath(cacheDir,sourceDir);
			}
		}
	}
	
	public static void setApn(String apn) {		
		if (apn != null)
			nativeSetApn(apn.toLowerCase());
	}	
	public static void setDeviceType(String type) {
		if (type != null)
			nativeSetDeviceType(type.toLowerCase());
	}	
	public static void setProductType(String type) {
		if (type != null)
			nativeSetProductType(type.toLowerCase());
	}
	
	public static void allowArbitraryLoads(boolean allowed){
	}
	
	public static int getMapPackageInfo(String product, MapPackageInfo info) {
		// Both arguments are checked here so native code never receives a null product name or
		// target object.
		if (product == null || info == null) {
			return 2;
		}
		return nativeGetMapPackageInfo(product, info);
	}
	
	public static String[] getSupportedMapPackages() {
        return nativeGetSupportedMapPackages();
    }

    public static String[] getUnSupportedMapPackages() {
        return nativeGetUpSupportedMapPackages();
    }
	
	
	public static boolean isPkgValid(String product){
	    return nativeIsPkgValid(product);
	}
	

	static native void nativeSetPath(String str, String sourceDir);
	static native void nativeClosePackage(String pkg);
	static native void nativeClosePackageAll();
	static native boolean nativeDeletePackage(String pkg);
	
	static native void nativeSetApn(String apn);
	static native void nativeAllowArbitraryLoads(boolean allowed);
	static native void nativeSetDeviceType(String apn);
	static native void nativeSetProductType(String apn);
	static native boolean nativeIsPkgValid(String pkg);
	static native boolean nativeRefresh(String pkg);
	static native boolean nativeRefreshOriginal();
	static native String[] nativeGetSupportedMapPackages();
    static native String[] nativeGetUpSupportedMapPackages();

	/**
	 * 获得本地地图包的信息
	 * @param product 图种
	 * @param info MapPackageInfo
	 */
	static native int nativeGetMapPackageInfo(String product, MapPackageInfo info);

}
