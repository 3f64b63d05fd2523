package cn.bradalin.tmred.app;

/**
 * 应用版本信息
 */
public class AppInfo {
    //是否是debug版本
    public static boolean isDebug = false;
    //人可读版本号
    public static String versionName = "1.0.9.01063";
    //版本号
    public static int buildNumber = 10;
    //版本描述:当前版本升级所作的更改、修正
    public static String description = "I am the base apk";
    //版本号字符串
    public static String buildId = "10";
    //渠道
    public static String flavor = "all";
}
