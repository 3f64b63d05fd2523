/*
 * Runs on the Looper passed in and routes each Message either to the TCP client and service or out
 * to the app as a local broadcast. The what code picks the path: 1 sends the byte array in obj,
 * 100 marks the login as failed and drops the connection, 101 clears the login and logout flags,
 * 102 removes a pending entry keyed by the String in obj, and 1000 and 1002 queue or remove a chat
 * message. Every other what falls through to broadcastMessage, which chooses the Intent action and
 * extras from arg1 instead.
 */
package cn.bradalin.tmred.tcp.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AckInfoBean;
import cn.bradalin.tmred.bean.AppLoginBean;
import cn.bradalin.tmred.bean.BindTimoConfirmBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.bean.FrimVersionUpgradeBean;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.bean.RemoveOrApplyRequestBean;
import cn.bradalin.tmred.bean.TcpCommonBean;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.tcp.TcpSocketConnect;
import cn.bradalin.tmred.utils.Utils;

import com.alipay.sdk.g.h_2;

public class TcpMessageHandler extends Handler {

    private final static String tag = TcpMessageHandler.class.getSimpleName();
    private TCPService service;
    private TcpSocketConnect client;

    /**
     * Messages are processed on the looper's thread, so every client call and flag change here
     * happens one at a time on that thread.
     */
    public TcpMessageHandler(TCPService service, TcpSocketConnect client, Looper looper) {
        super(looper);
        this.service = service;
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            if (msg.what == 1) {
                // Only this branch checks client for null, and a send failure is printed and
                // dropped so the handler keeps processing later messages.
                if (client != null) {
                    try {
                        client.send((byte[]) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 100) {
                // The service flags change before client.disconnect is called, so any code run
                // during that call already sees loginFailed true and pongReceived false.
                service.setLoginFailed(true);
                service.setPongReceived(false);
                client.disconnect();
                Utils.writeLogIfSpace("TCPService logout tcp disconnect");

            } else if (msg.what == 101) {
                // The three flags are reset only when a failed login or a forced logout is
                // recorded; otherwise this message changes nothing.
                if (service.isLoginFailed() || service.isForceLogout()) {
                    service.setForceLogout(false);
                    service.setLoginFailed(false);
                    service.setPongReceived(false);
                }
            } else if (msg.what == 102) {
                // obj must be a String here; any other type throws ClassCastException on the
                // looper thread.
                client.removePending((String) msg.obj);
            } else if (msg.what == 1000) {
                ChatMsgBean chatMsgBean = (ChatMsgBean) msg.obj;
                client.enqueueChat(chatMsgBean);
            } else if (msg.what == 1002) {
                ChatMsgBean chatMsgBean = (ChatMsgBean) msg.obj;
                client.removeChat(chatMsgBean);
            } else {
                broadcastMessage(msg);
            }
        }
    }

    /**
     * Builds one Intent per message and always sends it through LocalBroadcastManager, so it
     * reaches only receivers registered in this app's process.
     */
    private void broadcastMessage(Message msg) {
        Intent intent = new Intent();
        // Chooses on arg1, not what; an arg1 that matches no case, or case 123 with a null bean,
        // leaves the Intent with no action and no extras, yet it is still sent.
        switch (msg.arg1) {
            // Plain-text payloads go in the "DATA" extra, so obj must be a String for those cases;
            // bean payloads are cast to their bean type and either wrapped in a Bundle under a
            // per-case key or put directly as an extra.
            case 0:
                intent.setAction("com.evrovan.x1.tcp.action.COMMON_ERROR");
                intent.putExtra("DATA", (String) msg.obj);
                break;
            case 22:
                intent.setAction("com.evrovan.x1.tcp.action.BIND");
                BindTimoConfirmBean bindtimoconfirmbean = (BindTimoConfirmBean) msg.obj;
                Bundle bindbundle = new Bundle();
                bindbundle.putSerializable("bindconfirm", bindtimoconfirmbean);
                intent.putExtras(bindbundle);
                break;
            case 3:
                intent.setAction("com.evrovan.x1.tcp.action.ACK");
                AckInfoBean ackInfo = (AckInfoBean) msg.obj;
                Bundle ackbundle = new Bundle();
                ackbundle.putSerializable("ackinfo", ackInfo);
                intent.putExtras(ackbundle);
                break;
            case 28:
                intent.setAction("com.evrovan.x1.tcp.action.UNBIND");
                intent.putExtra("DATA", (String) msg.obj);
                break;
            case 27:
                intent.setAction("com.evrovan.x1.tcp.action.GAME_STATUS");
                intent.putExtra("DATA", (String) msg.obj);
                break;
            case 34:
                intent.setAction("com.evrovan.x1.tcp.action.NOTICE");
                RemoveOrApplyRequestBean removeOrApplyRequestBean = (RemoveOrApplyRequestBean) msg.obj;
                // A null bean is left out, so the NOTICE broadcast carries no removeorapply extra
                // rather than a null one.
                if (removeOrApplyRequestBean != null) {
                    intent.putExtra("removeorapply", removeOrApplyRequestBean);
                }
                break;
            case 29:
                intent.setAction("com.evrovan.x1.tcp.action.VOLUME");
                intent.putExtra("DATA", (String) msg.obj);
                break;
            case 31:
                intent.setAction("com.evrovan.x1.tcp.action.GROUP");
                ChatMsgBean groupNotice = (ChatMsgBean) msg.obj;
                Bundle groupNoticeBundle = new Bundle();
                groupNoticeBundle.putSerializable("groupnotice", groupNotice);
                intent.putExtras(groupNoticeBundle);

                break;
            case 12:
                intent.setAction("com.evrovan.x1.tcp.action.LOCATION_UPDATE");
                PositionBean appvodtype = (PositionBean) msg.obj;
                Bundle positionBundle = new Bundle();
                positionBundle.putSerializable("appposition", appvodtype);
                intent.putExtras(positionBundle);
                break;
            case 33:
                intent.setAction("com.evrovan.x1.tcp.action.LOW_BATTERY");
                ChatMsgBean grouplowbattery = (ChatMsgBean) msg.obj;
                // The extra key here is the same string as the action.
                intent.putExtra("com.evrovan.x1.tcp.action.LOW_BATTERY", grouplowbattery);
                break;
            case 35:
                intent.setAction("com.evrovan.x1.tcp.action.FEEDBACK");
                FeedBackBean feedbackbean = (FeedBackBean) msg.obj;
                Bundle feedbeanbundle = new Bundle();
                feedbeanbundle.putSerializable("feedbackbean", feedbackbean);
                intent.putExtras(feedbeanbundle);
                break;
            case 61:
                intent.setAction("com.evrovan.x1.tcp.action.upgrade.progress");
                FrimVersionUpgradeBean proressbean = (FrimVersionUpgradeBean) msg.obj;
                intent.putExtra("FrimVersionUpgrade", proressbean);
                break;
            case 62:
                intent.setAction("com.evrovan.x1.tcp.action.permission");
                intent.putExtra("DATA", (String) msg.obj);
                break;
            case 122:
                intent.setAction("com.evrovan.x1.tcp.action.VOICE");
                intent.putExtra("DATA", (String) msg.obj);
                break;
            case 123:
                // This case and case 34 check obj for null before using it; a null obj here sets
                // no action or extras, and the message text is passed to h_2.e.
                TcpCommonBean tcpCommonBean = (TcpCommonBean) msg.obj;
                if(tcpCommonBean != null){
                    intent.setAction("com.evrovan.x1.tcp.action.common");
                    Bundle commonbundle = new Bundle();
                    commonbundle.putSerializable("common_bean", tcpCommonBean);
                    intent.putExtras(commonbundle);
                }else {
                    h_2.e("通用TCP协议|msg.obj为空");
                }
                break;
            case 64:
                intent.setAction("com.evrovan.x1.tcp.action.LOGIN");
                AppLoginBean appLoginBean = (AppLoginBean) msg.obj;
                Bundle loginbundle = new Bundle();
                loginbundle.putSerializable("applogin", appLoginBean);
                intent.putExtras(loginbundle);
                break;
            case 5:
                intent.setAction("com.evrovan.x1.tcp.action.KICKOFF");
                intent.putExtra("DATA", (String) msg.obj);
                break;
            case 41:
                intent.setAction("com.evrovan.x1.tcp.action.HANDS");
                intent.putExtra("DATA", (String) msg.obj);
                break;
            case 4:
                intent.setAction("com.evrovan.x1.tcp.action.SHUTDOWN");
                intent.putExtra("DATA", (String) msg.obj);
                break;
            case 36:
                intent.setAction("com.evrovan.x1.tcp.action.BRIGHT");
                intent.putExtra("DATA", (String) msg.obj);
                break;
        }
        LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
    }

}
