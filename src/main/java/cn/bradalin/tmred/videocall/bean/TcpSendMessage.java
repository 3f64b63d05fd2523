/*
 * Keeps one outgoing message in four final fields set once by the constructor; the content array
 * is stored as passed, not copied.
 */
package cn.bradalin.tmred.videocall.bean;

/**
 * 要经 TCP 发出的一条消息：包类型、已编好的内容、动作名和原始 JSON。
 */
public class TcpSendMessage {

    private final int type;
    private final byte[] content;
    private final String action;
    private final String json;

    public TcpSendMessage(int type, byte[] content, String action, String json) {
        this.type = type;
        this.content = content;
        this.action = action;
        this.json = json;
    }
}
