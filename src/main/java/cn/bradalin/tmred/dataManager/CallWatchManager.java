/*
 * Keeps the activity and member that start() sets, and the listener that setConnectListener sets.
 * startMonitor and showConnectFailure rely on these, so start() must come first. startMonitor
 * builds a JSON packet and queues it on TCPService's handler. The other methods only forward call
 * states from the screen to the listener, each doing nothing without one.
 */
package cn.bradalin.tmred.dataManager;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Message;

import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给手表打电话、监听时的通话状态：页面把状态变化报给它，它转给 ConnectListener。
 * 手表经 TCP 推来的监听消息（动作 com.evrovan.x1.tcp.action.monitor）由页面的接收器交给 onMonitorEvent。
 */
public class CallWatchManager {

    public static final String ACTION_MONITOR = "com.evrovan.x1.tcp.action.monitor";
    /**
     * The packet type goes both into arg1 and into the packet that Utils.buildPacket builds.
     */
    private static final int MONITOR_PACKET = 58;

    public interface ConnectListener {
        void onConnected();

        void onFailed();

        void onCallEnded();
    }

    private Activity activity;
    private UserInfo.Member member;
    private ConnectListener listener;

    /**
     * 每个页面一个新的管理者
     */
    public static CallWatchManager onConnected() {
        // Each call returns a new instance, so screens share no state through this class.
        return new CallWatchManager();
    }

    public void start(Activity activity, UserInfo.Member member) {
        this.activity = activity;
        this.member = member;
    }

    /**
     * 请手表回拨进行监听：经 TCP 发出监听请求（包类型 58，带手表的 baby_id），并通知监听者已接通请求。
     */
    public void startMonitor() {
        // With no member or no running TCP handler, nothing is sent and the listener is not told.
        if (member == null || TCPService.tcpHandler == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            // user_id is parsed as a long. A non-numeric id throws NumberFormatException, which
            // the catch below takes.
            jo.put("baby_id", Long.valueOf(member.user_id));
            Message msgToServer = TCPService.tcpHandler.obtainMessage();
            msgToServer.what = 1;
            msgToServer.arg1 = MONITOR_PACKET;
            msgToServer.obj = Utils.buildPacket(MONITOR_PACKET, jo);
            TCPService.tcpHandler.sendMessage(msgToServer);
        } catch (JSONException | NumberFormatException e) {
            LogUtils.e("CallWatchManager", "monitor request failed", e);
            // Returning here keeps a failed request from reaching onConnected.
            return;
        }
        if (listener != null) {
            // This fires as soon as the message is queued, before any reply from the watch.
            listener.onConnected();
        }
    }

    public void setConnectListener(ConnectListener listener) {
        this.listener = listener;
    }

    public void addMonitorAction(IntentFilter filter) {
        // The caller registers its receiver with this filter, and that receiver then calls
        // onMonitorEvent.
        filter.addAction(ACTION_MONITOR);
    }

    /**
     * 手表的监听消息到了：通话接通
     */
    public void onMonitorEvent() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    public void onFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public void onCallEnded() {
        if (listener != null) {
            listener.onCallEnded();
        }
    }

    /**
     * 监听没有接通：提示用户，并按失败通知监听者
     */
    public void showConnectFailure() {
        // The toast is shown only while the activity is alive. The listener hears onFailed either
        // way.
        if (activity != null && !activity.isFinishing()) {
            // The generic "手表" label is used when the member or its name is missing.
            String name = member != null && member.name != null ? member.name : "手表";
            UiHelper.showToast(name + "暂时无法接通，请稍后再试");
        }
        onFailed();
    }
}
