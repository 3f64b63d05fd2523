/*
 * Application delegate loaded by Tinker: onBaseContextAttached installs MultiDex and the hot-fix
 * machinery, then onCreate stores the singleton and runs start-up. Only in the process named
 * cn.bradalin.tmred does onCreate load the config and user session and set up the image loaders,
 * crash handling, SDKs and the notification channel; a permission check also gates the call SDKs,
 * activity tracking, patch download and map cache. Push is initialised in every process. The
 * static instance backs getInstance and getContext, and activtyCount is the counter that
 * ActivityTracker moves up and down.
 */
package cn.bradalin.tmred.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dataManager.HotFixHttpManager;
import cn.bradalin.tmred.dataManager.RemoteApiManager;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.config.NetConfig;
import cn.bradalin.tmred.tinker.logcat.TinkerLogcat;
import cn.bradalin.tmred.tinker.util.TinkerContextHolder;
import cn.bradalin.tmred.tinker.util.TinkerHelper;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;
import cn.bradalin.tmred.videocall.utils.SimpleDraweeViewUtils;

import com.alipay.sdk.g.h_2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evrovan.plus.SogouPlus;
import com.evrovan.teemo.pushlibrary.PushManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AppContextLike extends DefaultApplicationLike{
    /**
     * Set in onCreate; until then getInstance returns null and getContext has no application to
     * return.
     */
    private static AppContextLike mInstance;
    private final String TAG = "AppContextLike";
    /**
     * Created together with the delegate, so it posts to the looper of the thread that builds it;
     * initData uses it for the delayed resource check.
     */
    private Handler mHandler = new Handler();
    /**
     * Assigned in initData; loadHotFixPatch reads it, which works because both run only in the
     * main process and initData runs earlier in onCreate.
     */
    PreferenceStore appConfig;

    public AppContextLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                          long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    public static AppContextLike getInstance() {
        return mInstance;
    }

    /**
     * mInstance is published before any other step, so the helpers called below can use
     * getContext.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Most start-up work runs only in the main process named cn.bradalin.tmred; other processes
        // only init push.
        String processName = getProcessName(getApplication(), android.os.Process.myPid());
        // A null name, returned when getProcessName finds no match, skips all main-process set-up
        // and leaves only the push initialisation.
        if (processName != null && processName.equals("cn.bradalin.tmred")) {
            // Runs before the image loader and SDKs, so the stored server config is applied and
            // the user directories exist before they are used.
            initData();
            initImageLoader(getApplication());
            setDefaultUncaughtExceptionHandler();
            ReportUtils.reportEvent("app", "auto", "appstart");
            ReportUtils.reportEvent("app", "in", "applaunching");
            Fresco.initialize(getApplication());
            //初始化SSL
            RemoteApiManager.initSsl();
            //初始化SimpleDraweeView
            SimpleDraweeViewUtils.initImageLoader(getContext());
            ServerApi.fetchDefaultData();
            SogouPlus.setAppId("YOUR_SOGOU_APP_ID");
            SogouPlus.setChannel("passport");

            // The SDKs, lifecycle tracking, patch loading and map cache start only when
            // getFirstMissingPermission returns the empty string; otherwise this onCreate
            // registers no ActivityTracker.
            if (PermissionUtils.init(getApplication()).getFirstMissingPermission().equals("")) {
                initLiveVideoCommunicate();
                //初始化通话SDK
                initCallSDK();
                //注册activity生命周期监听
                registActivityLifeCycle();
                //加载热修复补丁包
                loadHotFixPatch();
                //地图解压数据文件
                initSogouMapCache();
            }

            createNotificationChannel();
            SimpleDraweeViewUtils.initImageLoader(getContext());
        }

        // Runs in every process, including those whose name failed the check above.
        PushManager.getInstance().init(getContext());
    }

    /**
     * Notification channels exist only from API 26 (O), so on older releases this method does
     * nothing. Creating a channel whose id already exists does not add a second one, so calling
     * this on every start does not multiply channels.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, a notification appears under this channel only if it is built with
            // this same id.
            String id = "tmred";
            // The user-visible name of the channel.
            CharSequence name = "手表精灵";
            // The user-visible description of the channel.
            String description = "手表精灵";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            // Register the channel with the system.
            NotificationManager notificationManager = getApplication().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Attaches ActivityTracker to the application, so the shared activtyCount follows activity
     * starts and stops.
     */
    public void registActivityLifeCycle() {
        registerActivityLifecycleCallbacks(new ActivityTracker(this));
    }

    /**
     * Precondition: onCreate must already have run; before that mInstance is null and this call
     * fails.
     */
    public static Context getContext() {
        return mInstance.getApplication();
    }

    /**
     * Calls VideoCallManager.getInstance only to obtain the singleton; the returned value is
     * discarded.
     */
    public void initCallSDK(){
        h_2.d("AppContextLike","initCallSDK");
        VideoCallManager.getInstance();
    }

    /**
     * Loads the saved session from PreferenceStore, seeds a default server config when none is
     * stored and applies it, and for a logged-in user syncs account data and builds the per-user
     * directories. It also posts HotFixCheckRunnable on mHandler to run 5 * 1000 = 5000 ms later,
     * then initialises the database.
     */
    private void initData() {
        //用户配置信息
        appConfig = PreferenceStore.getInstance();
        String token = appConfig.getToken();
        String userId = appConfig.getUserId();
        String familyId = appConfig.getFamilyId();
        // With no stored config, a ConfigInfoBean is filled from the NetConfig constants, with
        // numeric ports turned into strings by concatenation, and then saved; isDefaultNetConfig
        // records that the defaults are in use.
        if (DataStore.getConfigInfo() == null) {
            AppConfig.isDefaultNetConfig = true;
            ConfigInfoBean configInfoBean = new ConfigInfoBean();
            configInfoBean.setHttp_ip(NetConfig.httpIp);
            configInfoBean.setHttp_port(NetConfig.httpPortString);
            configInfoBean.setHttps_ip(NetConfig.httpsIp);
            configInfoBean.setHttps_port("" + NetConfig.httpsPort);
            configInfoBean.setTcp_ip(NetConfig.tcpIp);
            configInfoBean.setTcp_port("" + NetConfig.tcpPort);
            configInfoBean.setFailover_https_ip(NetConfig.failoverHttpsIp);
            configInfoBean.setFailover_https_port(NetConfig.failoverHttpsPort);
            configInfoBean.setWeb_ip(NetConfig.webIp);
            configInfoBean.setWeb_port(NetConfig.webPort);
            DataStore.saveConfigInfo(getApplication(), configInfoBean);
        }
        LogUtils.d("AppContext", "updateNetConfig");
        // Runs whether the config was just seeded or already stored, so the saved values are
        // applied on every main-process start.
        Utils.applyServerConfig();
        //1、判断该token是否合法
        if (!Utils.isEmpty(token)) {
            ServerApi.checkVersion(getApplication());
            Utils.saveToken(getApplication(), token);
            DataStore.restoreFeedBack(getApplication(), token, userId);
            ServerApi.syncUserInfo(getApplication());
            ServerApi.syncDeviceInfo(getApplication());
            // Each path is baseDir + userId + separator + familyId, followed by soundSubPath or a
            // separator; for userId 42 and familyId 7, rootDir becomes baseDir + "42/7/" on
            // Android.
            AppConfig.soundDir = AppConfig.baseDir + userId + File.separator + familyId + AppConfig.soundSubPath;
            AppConfig.rootDir = AppConfig.baseDir + userId + File.separator + familyId + File.separator;
            FileUtils.createDir(AppConfig.soundDir);
        }
        //资源有关的
        mHandler.postDelayed(new HotFixCheckRunnable(this), 5 * 1000);
        // Database set-up runs on every main-process start, whether or not a user is logged in.
        DatabaseOperator.init();

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ReportUtils.reportEvent("app", "auto", "appdestroy");
    }

    /**
     * Configures the global Universal Image Loader once per main process; its default options show
     * the default avatar while loading, on failure and for an empty URI.
     */
    public void initImageLoader(Context context) {
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory of
        // decoded bitmaps, and EXACTLY scales each image to the size of its target view.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.defalutavatar)
                .showImageOnLoading(R.drawable.defalutavatar)
                .showImageOnFail(R.drawable.defalutavatar)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Four loader threads; a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes with MD5 file
        // names; and a weak-reference memory cache of 5 * 1024 * 1024 = 5,242,880 bytes.
        // denyCacheImageMultipleSizesInMemory keeps only one decoded size per URI in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(4)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheSize(50 * 1024 * 1024)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(5 * 1024 * 1024)
                .defaultDisplayImageOptions(options)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * Negates Utils.isAppForeground for the application context; it does not read activtyCount.
     */
    public boolean isAppInBackground() {
        return !Utils.isAppForeground(getContext());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Installed only in the main process, so other processes keep whatever handler they already
     * have.
     */
    private void setDefaultUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    /**
     * Finds this process's name by matching the pid against the running app processes; it returns
     * null when that list is null or holds no entry with the pid.
     */
    private String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public void initLiveVideoCommunicate(){
        // 参数：ILive 应用 ID、账号类型
        ILiveSDK.getInstance().initSdk(getContext(), 0, 0);
    }
    /**
     * The number of activities that have started and not yet stopped, moved by ActivityTracker;
     * reaching 0 marks the app as being in the background.
     */
    public int activtyCount = 0;


    /**
     * Runs before onCreate. MultiDex.install comes first, so the Tinker set-up that follows can
     * load classes from secondary dex files. The context holders are filled before
     * TinkerHelper.install and prepare, and those run before the logger and the patch listener are
     * registered and Tinker.with is called.
     */
    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        TinkerContextHolder.application = getApplication();
        TinkerContextHolder.appContext = getApplication();
        TinkerHelper.install(this);

        // prepare tinker
        TinkerHelper.prepare();

        // 日志设置
        TinkerHelper.setDebug(true);
        TinkerInstaller.setLogIml(new TinkerLogcat());
        // 监测插件
        TinkerHelper.register(this);
        Tinker.with(getApplication());

    }

    /**
     * Forwards to the real Application, because this delegate is not itself an Application.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Holds the manager created in loadHotFixPatch; it is null until that method runs.
     */
    HotFixHttpManager hotFixHttpManager = null;

    /**
     * Looks up the patch version stored for the current version code and asks the server for a
     * newer patch; HotFixCallback starts the download when the server answers with code 1.
     */
    private void loadHotFixPatch() {
        LogUtils.log("_Tinker_Patch", "loadHotFixPatch 请求新的补丁包！");
        hotFixHttpManager = new HotFixHttpManager(getContext());

        int version = Utils.getVersionCode(getContext()); //获取当前app的版本号
        String pathVersion = appConfig.getPathVersion(version);
        hotFixHttpManager.queryNewPatch("" + pathVersion, new HotFixCallback(this));
    }

    /**
     * Copies the bundled map style asset to mapStyleFile if that file is missing, makes sure
     * mapCacheDir exists, then initialises the map data manager with the cache directory and the
     * app's native library folder (dataDir + "/lib").
     */
    public void initSogouMapCache()
    {
        // Any failure while creating the directory or copying is caught and dropped, so start-up
        // continues without the style file.
        if (!FileUtils.fileExists(AppConfig.mapStyleFile)) {
            try {
                FileUtils.createDir(AppConfig.baseDir+"map"+File.separator);
                copyMapConfigToSD(AppConfig.mapStyleFile);
            } catch (Exception e) {
            }
        }

        if(!FileUtils.fileExists(AppConfig.mapCacheDir))
        {
            try {
                FileUtils.createDir(AppConfig.mapCacheDir);
            } catch (Exception e) {
            }
            LogUtils.log(TAG, "SAVEMAPCACHEPATH:" + AppConfig.mapCacheDir + " 不存在，进行创建");
        }else{
            LogUtils.log(TAG, "SAVEMAPCACHEPATH:" + AppConfig.mapCacheDir + " 已存在，不用重新创建");
        }

        // Runs even if creating the cache directory failed.
        com.evrovan.map.mobile.engine.core.DataManager.init(AppConfig.mapCacheDir, getContext().getApplicationInfo().dataDir + "/lib");
    }

    /**
     * Streams the asset main_style.sym_sh into the given file in 1024-byte chunks.
     */
    private void copyMapConfigToSD(String strOutFileName) throws IOException {
        InputStream myInput;
        OutputStream myOutput = new FileOutputStream(strOutFileName);
        myInput = getContext().getAssets().open("main_style.sym_sh");
        byte[] buffer = new byte[1024];
        int length = myInput.read(buffer);
        // read returns -1 at the end of the stream, which ends the loop; a read that returns 0
        // would end it too.
        while (length > 0) {
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }
        myOutput.flush();
        myInput.close();
        myOutput.close();
    }
}
