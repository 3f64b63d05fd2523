/*
 * Gathers the constants for the TCP link: a protocol version byte, integer packet-type codes, log
 * tag strings, and two mutable static settings, encryptTcp and logLevel, that any code can change
 * at runtime.
 */
package cn.bradalin.tmred.videocall.constant;

/**
 * tcp常量
 */
public class TcpConstants {

    public static final String TAG = TcpConstants.class.getSimpleName();

    /**
     * TCPVersion is a byte kept apart from the packet codes, so its value 4 sharing a number with
     * SHUT_DOWN is no clash.
     */
    public static final byte TCPVersion=4;
    /**
     * Every packet-type code below is a distinct int, and the values are not in order, so a new
     * code must be checked against the whole list, not just the last one.
     */
    public static final int ERROR=0;// 错误包
    public static final int PING=1;// ping包
    public static final int PONG=2;// pong包
    public static final int CHAT_ACK=3;// 消息接收确认包
    public static final int SHUT_DOWN=4;// TCP连接断开包
    public static final int KICKOFF=5;// 顶号处理


    public static final int LOGIN=64;//登陆包
    public static final int WATCH_CONFIG=21;// 手表配置包
    public static final int BIND=22;// 绑定包
    public static final int UNBIND=28;// 解绑包


    public static final int CHAT=122;//聊天消息包
    public static final int COMMON=123;//通用包--headertype2


    public static final int GROUPSTATUS=31;//群组状态包

    public static final int CHAT_NUM=66;

    public static final int QUERY_APP=7;//查询app消息包

    public static final int FAT=42;//体脂秤
    public static final int NOTICE=34;//TM推送
    public static final int TM_ASSISTANT=35;//TM助手(headertype2)
    public static final int WEATHER=48;
    public static final int USER_PROFILE=49;// 用户信息包
    public static final int PERMISSION=62;//权限包

    public static final int SOCIAL_MESSAGE = 59;//社会消息包

    //http tag
    public static final String HTTP_TAG="_X1_Http";
    //http timeout tag
    public static final String HTTP_TIMEOUT_TAG="_Http_TimeOut";


    //tcpwhole
    public static final String TCP_WHOLE_TAG="_X1_Whole_Tcp";
    //tcp
    public static final String TCP_TAG="_X1_Tcp";

    //tcpcancel
    public static final String TCP_CANCEL_TAG="_TcpCancel_";

    //是否加密tcp
    public static boolean encryptTcp=false;

    //日志等级
    public static int logLevel=0;

    //崩溃日志标识
    public static final String CRASH_TAG="_CRASH";

    private static String ip;
    private static int port;


}
