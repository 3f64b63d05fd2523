package cn.bradalin.tmred.dataManager;

import android.app.Activity;
import android.content.IntentFilter;

import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.UiHelper;

/**
 * 给手表打电话、监听时的通话状态：页面把状态变化报给它，它转给 ConnectListener。
 * 手表经 TCP 推来的监听消息（动作 com.evrovan.x1.tcp.action.monitor）由页面的接收器交给 onMonitorEvent。
 */
public class CallWatchManager {

    public static final String ACTION_MONITOR = "com.evrovan.x1.tcp.action.monitor";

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
        return new CallWatchManager();
    }

    public void start(Activity activity, UserInfo.Member member) {
        this.activity = activity;
        this.member = member;
    }

    public void setConnectListener(ConnectListener listener) {
        this.listener = listener;
    }

    public void addMonitorAction(IntentFilter filter) {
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
        if (activity != null && !activity.isFinishing()) {
            String name = member != null && member.name != null ? member.name : "手表";
            UiHelper.showToast(name + "暂时无法接通，请稍后再试");
        }
        onFailed();
    }
}
