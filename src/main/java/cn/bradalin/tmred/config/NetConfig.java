/*
 * Holds network hosts, ports, base URLs and a retry limit as mutable public static fields. The
 * derived fields are computed once, in textual order, when the class is initialized. Reassigning a
 * host or port later does not update the copies or URLs built from it.
 */
package cn.bradalin.tmred.config;

/**
 * 网络通讯配置文件
 */
public class NetConfig {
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
     * The first-run service configuration (AppContextLike.initData) is built from these; the
     * stored ConfigInfoBean replaces them once the service's own configuration is fetched.
     */
    public static String httpIp = httpHost;
    public static String httpsIp = httpsHost;
    public static String tcpIp = imHost;
    /**
     * tcpPort takes the int defaultHttpsPort, so it starts at 443.
     */
    public static int tcpPort = defaultHttpsPort;
    public static String failoverHttpsIp = serverIp;
    public static String failoverHttpsPort = httpsPortString;
    public static String webIp = webHost;
    public static String webPort = defaultHttpPortString;

    /**
     * Built from httpHost and the string port "80". httpsUrl uses the int httpsPort instead, which
     * concatenates to the same decimal text, "443".
     */
    public static String httpUrl = "http://" + httpHost + ":" + httpPortString;
    public static String httpsUrl = "https://" + httpsHost + ":" + httpsPort;
    public static int maxRetry = 9;

}
