package cn.bradalin.tmred.config;

/**
 * 网络通讯配置文件
 */
public class NetConfig {
    /**
     * The port numbers and their string forms are kept separately. Changing one does not update
     * the other.
     */
    public static int httpPort = 80;
    public static String httpPortString = "80";
    public static int httpsPort = 443;
    public static int defaultHttpsPort = 443;
    public static String httpsPortString = "443";
    public static String defaultHttpPortString = "80";

    public static String httpHost = "service.example";
    public static String httpsHost = "service.example";
    public static String imHost = "chat.service.example";
    public static String serverIp = "203.0.113.44";
    public static String webHost = "web.example";

    /**
     * Built once at class load from the values above, so later changes to the host or port fields
     * do not affect these URLs.
     */
    public static String httpUrl = "http://" + httpHost + ":" + httpPortString;
    public static String httpsUrl = "https://" + httpsHost + ":" + httpsPort;
    public static int maxRetry = 9;

}
