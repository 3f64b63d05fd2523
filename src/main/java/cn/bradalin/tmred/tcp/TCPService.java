/*
 * Android background Service that owns one TCP connection and turns its events into app-side
 * effects. onCreate builds a TcpSocketConnect around a callback object holding this service, a
 * TcpMessageHandler on its own HandlerThread (kept in a static field so other code can post to
 * it), the system and local broadcast receivers, and a background monitor, in that order.
 * handleCallback takes a map of decoded fields keyed by a numeric type, applies side effects
 * (preferences, DAOs, vibration, dialog activities) and posts one Message to the handler: what 1
 * carries bytes to send, what 2 carries a payload with the type in arg1. The flags connected,
 * forceLogout, loginFailed and pongReceived and the ping/pong stamps are package-visible state
 * that onTcpConnected, handleCallback, forceLogout and monitorPingPong set or test, and that other
 * classes can reach through the accessors or directly. onDestroy unregisters the receivers, then
 * closes the socket and quits the handler's looper.
 */
package cn.bradalin.tmred.tcp;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.bradalin.tmred.activity.ApplyBindDialogActivity;
import cn.bradalin.tmred.activity.CommonDialogActivity;
import cn.bradalin.tmred.activity.DialogActivity;
import cn.bradalin.tmred.activity.NoticeDiaolgActivity;
import cn.bradalin.tmred.activity.PhoneBindDialogActivity;
import cn.bradalin.tmred.activity.PhoneChangeDialogActivity;
import cn.bradalin.tmred.activity.QQBindDialogActivity;
import cn.bradalin.tmred.activity.SendToTimoDialogActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AckInfoBean;
import cn.bradalin.tmred.bean.AllUserInfo;
import cn.bradalin.tmred.bean.AppLoginBean;
import cn.bradalin.tmred.bean.AssociatorBean;
import cn.bradalin.tmred.bean.BindTimoConfirmBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.bean.FrimVersionUpgradeBean;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.bean.QueryChargeBean;
import cn.bradalin.tmred.bean.RemoveOrApplyRequestBean;
import cn.bradalin.tmred.bean.SMSBoxBean;
import cn.bradalin.tmred.bean.TcpCommonBean;
import cn.bradalin.tmred.bean.TcpWifiOprationBean;
import cn.bradalin.tmred.log.LogConfigurator;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.database.QueryChargeDao;
import cn.bradalin.tmred.database.SmsBoxDao;
import cn.bradalin.tmred.fragment.SocialFragment;
import cn.bradalin.tmred.fragment.TimoSetSaveTrfcAddOrEditFragment;
import cn.bradalin.tmred.receiver.TcpReceiver;
import cn.bradalin.tmred.tcp.broadcast.TcpMessageHandler;
import cn.bradalin.tmred.utils.DnsFailover;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * Returned from onStartCommand as START_STICKY and bindable through TcpBinder, so it can run both
 * started and bound.
 */
public class TCPService extends Service {
    /**
     * 登录成功后通知 TCP 服务
     */
    public static final String LOGIN_SUCCESS = "com.evrovan.x1.tcp.action.LOGIN";
    /**
     * Log tag; the lifecycle logs append "_X1_Tcp" to it.
     */
    final String tag = TCPService.class.getSimpleName();
    /**
     * Package-visible so the callback, receivers and monitor in this package can reach the socket;
     * the same instance is handed to tcpHandler, so both share one connection.
     */
    TcpSocketConnect tcpClient;
    private final int type = 2;
    /**
     * Returned from every onBind, so all bound clients share this one binder.
     */
    private TcpBinder binder = new TcpBinder();
    Handler mainHandler;
    /**
     * Static and reassigned on each onCreate, so posts go to the handler of the most recently
     * created service; it stays null until the first onCreate, which is why the static isConnected
     * checks it.
     */
    public static TcpMessageHandler tcpHandler;
    HashMap<String, Object> extras;
    /**
     * Set to true only in onDestroy, after the receivers are gone, so anything holding this
     * service can tell that it has been torn down.
     */
    boolean destroyed = false;
    /**
     * Starts as an empty bean and is replaced on each type 64 login reply; forceLogout reads its
     * message, so a kickoff dialog shows the text of the latest login reply.
     */
    private AppLoginBean loginBean;
    /**
     * Holds the latest bind confirmation from a type 22 callback.
     */
    private BindTimoConfirmBean bindConfirmBean;
    /**
     * Shared intent for the dialogs: onStartCommand stores the start intent here, handleCallback
     * swaps in a fresh Intent on every call, and forceLogout adds its extras to whatever this
     * holds.
     */
    private Intent intent;
    private Vibrator vibrator;
    PreferenceStore userStore;
    /**
     * Updated only by type 66 callbacks; nothing in this class reads it.
     */
    private int msgNum;
    boolean autoReconnect = true;// 自动重连
    boolean connected = false; // 是否连接上了
    boolean forceLogout = false; // 是否被后台强制退出
    boolean loginFailed = false; // 是否登录失败；
    boolean pongReceived = false; // 是否收到pong包；
    /**
     * Read by monitorPingPong to decide when to drop a silent connection; no code in this class
     * assigns it.
     */
    long lastPongStamp; // 上一次收到pong包的时间；
    /**
     * Starts at 0, so the first monitorPingPong pass while connected sends a ping at once, because
     * the current time minus 0 is far above the 3-minute limit.
     */
    private long lastPingStamp;
    /**
     * Vibrator pattern: wait 100 ms, then vibrate 400 ms; each vibrate call passes -1 as the
     * repeat index, so it plays once.
     */
    private long[] vibratePattern = {100, 400};

    /**
     * Receives the app-internal tcp actions registered through LocalBroadcastManager in
     * registerReceivers.
     */
    private TcpReceiver tcpReceiver = new TcpReceiver();
    /**
     * Cleared in onDestroy so any Rx subscriptions added to it are unsubscribed along with the
     * service.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private BroadcastReceiver screenReceiver;

    /**
     * The receiver only needs the service reference here; it is registered in onCreate, when the
     * service context is attached.
     */
    public TCPService() {
        screenReceiver = new TcpServiceReceiver(this);
    }

    /**
     * Reads the outer connected flag on each call, so bound clients see its current value rather
     * than a copy.
     */
    public class TcpBinder extends Binder {

        public boolean isConnected() {
            return connected;
        }
    }

    @Override
    public void onCreate() {
        // Setup order matters: initFields creates tcpClient and tcpHandler before the receivers
        // are registered and the monitor is started with this service.
        LogUtils.info(tag + "_X1_Tcp", "tcpService onCreate()");
        initFields();
        registerReceivers();
        startWorker();
        super.onCreate();
    }

    /**
     * 初始化字段
     */
    private void initFields() {
        // Logging is configured only when Utils.getSdCardFreeBytes reports some free space; with 0
        // bytes the default logging stays.
        if (Utils.getSdCardFreeBytes() > 0) {
            LogConfigurator.configure();
        }
        userStore = PreferenceStore.getInstance();
        mainHandler = new Handler();
        extras = new HashMap<String, Object>();
        loginBean = new AppLoginBean();
        bindConfirmBean = new BindTimoConfirmBean();
        intent = new Intent();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The socket gets a callback object that holds this service, so connection events can
        // reach this service's methods.
        tcpClient = new TcpSocketConnect(new TcpServiceSocketCallback(this));

        // A dedicated looper thread, so packets queued through tcpHandler are handled off the main
        // thread; a new thread is started on every onCreate and quit in onDestroy.
        HandlerThread handlerThread = new HandlerThread("TcpService");
        handlerThread.start();
        tcpHandler = new TcpMessageHandler(this, tcpClient, handlerThread.getLooper());
    }


    /**
     * 注册receivers
     */
    private void registerReceivers() {
        // 注册广播监测
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL); /// 去电话广播
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED); // 来电话广播

        // Registered on the service context for system broadcasts (screen, connectivity, calls),
        // unlike the app-internal tcp actions below.
        registerReceiver(screenReceiver, filter);
        final IntentFilter tcpFilter = new IntentFilter();
        // Same action string as LOGIN_SUCCESS.
        tcpFilter.addAction("com.evrovan.x1.tcp.action.LOGIN");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.FEEDBACK");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.NOTICE");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.LOW_BATTERY");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.GROUP");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.VOICE");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.UNBIND");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.SHUTDOWN");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.VOLUME");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.BRIGHT");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.HANDS");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.BIND");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.LOCATION_UPDATE");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.LOGOUT");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.KICKOFF");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.ACK");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.PONG");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.PING");
        tcpFilter.addAction("com.evrovan.x1.tcp.action.COMMON_ERROR");

        // Local registration: only broadcasts sent inside this app's process reach tcpReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(tcpReceiver, tcpFilter);
    }

    /**
     * 启动工作线程
     */
    private void startWorker() {
        // One monitor is started per onCreate and gets this service as its reference.
        new AppBackgroundMonitor(this).start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtils.info(tag + "_X1_Tcp", "tcpService onStart()");
    }

    /**
     * tcp已经连接上了一些业务处理
     */
    final void onTcpConnected() {
        // A what 1 message carries raw bytes to write; here it holds the request built by
        // Utils.buildRequestBytes, sent as soon as the socket connects.
        Message message = tcpHandler.obtainMessage();
        message.what = 1;
        message.obj = Utils.buildRequestBytes(this);
        // connected is set before the message is queued, so the handler thread and TcpBinder see
        // the connection as up when the request goes out.
        connected = true;
        tcpHandler.sendMessage(message);
        // 发送广播通知已连接上了
        Intent connectedIntent = new Intent();
        // This lowercase ".connected" action is not in tcpFilter, so tcpReceiver does not get it;
        // only other local listeners for this action do.
        connectedIntent.setAction("com.evrovan.x1.tcp.action.connected");
        LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(connectedIntent);
        ReportUtils.reportNetworkLog(ReportUtils.Protocol.TCP, "TCPPackSocketCallback.tcpConnected success");
        Utils.writeLogIfSpace("TCPService.tcpConnected : tcp connected success");
    }

    /**
     * 透传tcp回调信息
     *
     * @param extreaData
     */
    void handleCallback(HashMap<String, Object> extreaData) {
        // Each branch below tests type against a different constant, so at most one branch runs
        // per call; a branch that fills message sets what 2 with arg1 equal to type, and the
        // handler dispatches on that.
        final DatabaseOperator dbOperator = DatabaseOperator.getInstance();
        // The map must hold an Integer under "type"; unboxing a missing value throws
        // NullPointerException before any branch runs.
        final int type = (Integer) extreaData.get("type");
        // A fresh Intent per callback keeps extras from an earlier dialog, or from the start
        // intent, out of the dialog started here.
        intent = new Intent();
        // Obtained for every call and always sent at the end; branches that set no fields send it
        // with the default what of 0.
        Message message = tcpHandler.obtainMessage();
        // Type 0 is a server error: the raw error text is forwarded, and error_code 4 also queues
        // a new request packet. Example: errormsg {"error_code":4} queues the what 1 request first
        // and the what 2 error message after it at the end of the method.
        if (type == 0) {
            message.what = 2;
            message.arg1 = type;
            message.obj = extreaData.get("errormsg");
            try {
                String s = (String) extreaData.get("errormsg");
                JSONObject jsonObj = new JSONObject(s);
                if (jsonObj.has("error_code")) {
                    if (jsonObj.getInt("error_code") == 4) {
                        Message msg = tcpHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = Utils.buildRequestBytes(this);
                        tcpHandler.sendMessage(msg);
                    }
                }
            } catch (JSONException e) {
                // A non-JSON error text only prints the stack trace; the error message is still
                // forwarded below.
                e.printStackTrace();
            }
        }
        if (type == 3) {
            AckInfoBean ackInfoBean = (AckInfoBean) extreaData.get("ackinfobean");
            message.what = 2;
            message.arg1 = type;
            message.obj = ackInfoBean;
            // Acknowledged packet: its id is cleared from the client's pending entries before the
            // ack is passed to the handler.
            tcpClient.removePending(ackInfoBean.getId());
        }
        if (type == 4) {
            message.what = 2;
            message.arg1 = type;
            message.obj = extreaData.get("shutdown");
        }
        if (type == 5) {
            message.what = 2;
            message.arg1 = type;
            message.obj = "kickoff";
            // forceLogout clears the saved credentials, disconnects and shows the forced-logout
            // dialog; it fills the intent field that was just reset above.
            forceLogout(); // 数据清理
        }
        if (type == 12) {
            message.what = 2;
            message.arg1 = type;
            // The cast only checks that the payload is a PositionBean; the handler receives the
            // same object.
            message.obj = (PositionBean) extreaData.get("apppositionbean");
        }
        if (type == 28) {
            message.what = 2;
            message.arg1 = type;
            message.obj = extreaData.get("unbind_userid");
        }
        if (type == 29) {
            message.what = 2;
            message.arg1 = type;
            message.obj = extreaData.get("volume");
        }
        if (type == 27) {
            message.what = 2;
            message.arg1 = type;
            message.obj = extreaData.get("gamestatus");
        }
        if (type == 22) {
            // Also kept in the bindConfirmBean field, so the latest confirmation remains after the
            // handler has used it.
            bindConfirmBean = (BindTimoConfirmBean) extreaData.get("bindconfirmbean");
            message.what = 2;
            message.arg1 = type;
            message.obj = bindConfirmBean;
        }

        if (type == 33) {
            // Vibrates before the null check, so a type 33 callback vibrates even when no notice
            // bean came with it.
            vibrator.vibrate(vibratePattern, -1);
            ChatMsgBean mChatMsgBean = new ChatMsgBean();
            mChatMsgBean = (ChatMsgBean) extreaData.get("devicenotice");
            if (mChatMsgBean != null) {
                message.what = 2;
                message.arg1 = type;
                message.obj = mChatMsgBean;
                // Clears the notify flag for the sending user before the dialog shows the notice
                // text.
                userStore.setTimoNotify(mChatMsgBean.getUserid(), false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("msg", mChatMsgBean.getContent());
                intent.putExtra("forcelogout", false);
                intent.putExtra("remove", false);
                intent.setClass(this, DialogActivity.class);
                startActivity(intent);
            }
        }
        if (type == 31) {
            //透传回调
            ChatMsgBean mChatMsgBean = new ChatMsgBean();
            mChatMsgBean = (ChatMsgBean) extreaData.get("chatmsgbean");
            if (mChatMsgBean != null) {
                // The ack (id plus type 31) goes out directly on the socket before any filtering,
                // so every chat bean, including chattype 0, is acknowledged; chattype 0 then gets
                // no further handling.
                sendPacket(type, mChatMsgBean.getId());
                if (mChatMsgBean.getChattype() != 0) {
                    message.what = 2;
                    message.arg1 = type;
                    message.obj = mChatMsgBean;
                    // No vibration for chattype 10 or 2 or for friend_add/friend_del notices.
                    // Example: chattype 1 with notice type "text" vibrates, chattype 2 does not.
                    // For every other chattype getNotice_type must be non-null, since equals is
                    // called on it.
                    if (mChatMsgBean.getChattype() != 10 && mChatMsgBean.getChattype() != 2
                            && !mChatMsgBean.getNotice_type().equals("friend_add")
                            && !mChatMsgBean.getNotice_type().equals("friend_del")) {
                        vibrator.vibrate(vibratePattern, -1);
                    }
                    // Chattype 10 notices open a dialog only when offline is 0, that is, when the
                    // message was not delivered as an offline message.
                    if (mChatMsgBean.getChattype() == 10 && mChatMsgBean.getOffline() == 0) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("msg", mChatMsgBean.getContent());
                        intent.putExtra("forcelogout", false);
                        intent.putExtra("remove", false);
                        intent.putExtra("ChatMsgBean", mChatMsgBean);
                        intent.putExtra("DialogType", mChatMsgBean.getNotice_type());
                        intent.setClass(this, DialogActivity.class);
                        startActivity(intent);
                    }
                    // Only a notice from another user with a non-empty ext opens the phone-change
                    // dialog; the user's own editPhone notices are ignored here.
                    if (!mChatMsgBean.getUserid().equals(userStore.getUserId())) {
                        if (mChatMsgBean.getNotice_type().equals("editPhone")) {
                            if (!TextUtils.isEmpty(mChatMsgBean.getExt())) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("ext", mChatMsgBean.getExt());
                                intent.setClass(this, PhoneChangeDialogActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
        if (type == 34) {
            // Sub-dispatch for type 34: 1 is a new follower, 2 a removal or bind request carrying
            // a notice type, 3 unsupported content. Types 1 and 3 set no message fields.
            int type2 = (Integer) extreaData.get("type2");
            if (type2 == 1) {//新关注
                userStore.setHomeNotify(false);
                AssociatorBean bean = (AssociatorBean) extreaData.get("AssociatorBean");
                // Marks the follower's entry as unread and resets its saved click count to 0.
                userStore.setTimoNotify(bean.getFrom_user_id(), false);
                userStore.saveAssociatorClick(bean.getFrom_user_id(), 0);
            } else if (type2 == 2) {//移除手表，申请绑定
                RemoveOrApplyRequestBean noticeBean = (RemoveOrApplyRequestBean) extreaData.get("removeorapplybean");
                message.what = 2;
                message.arg1 = type;
                message.obj = noticeBean;
                // The device was unbound: local files, stored user info, chats, apply requests,
                // the static chat and feedback caches, family id, comment counts, feeds and
                // contacts are all cleared before the user info is synced again and a dialog with
                // remove=true is shown.
                if (noticeBean.getNotice_type().equals("userRemove")) { // 设备和宝贝解除绑定
                    FileUtils.deleteAsync(AppConfig.rootDir);
                    Utils.deleteUserInfo(userStore.getToken());
                    ChatMsgDao.getInstance().deleteByLoginUser(userStore.getUserId());// 删除本地数据
                    dbOperator.deleteApplyRequests(noticeBean.getUser_id(), noticeBean.getFamily_id());
                    AppConfig.chatMsgs.clear();
                    AppConfig.feedBackList.clear();
                    AppConfig.feedBacks.clear();
                    AppConfig.bindTimoConfirm = new BindTimoConfirmBean();
                    userStore.saveString("familyid", "");
                    // These keys keep the removal flag and its text in preferences, so the removal
                    // notice stays stored after this callback returns.
                    userStore.saveBoolean("forceremove", true);
                    userStore.saveString("forceremovemsg", noticeBean.getContent());
                    SocialFragment.commentNum = 0;
                    userStore.saveInt(userStore.getUserId() + "_Comment_News", 0);
                    FeedDatabase.getInstance().deleteByUserId(PreferenceStore.getInstance().getUserId());

                    ContactDao.getInstance().deleteAllContacts();
                    ServerApi.syncUserInfo(this);
                    vibrator.vibrate(vibratePattern, -1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("msg", noticeBean.getContent());
                    intent.putExtra("remove", true);
                    intent.putExtra("forcelogout", false);
                    intent.setClass(this, DialogActivity.class);
                    startActivity(intent);
                } else if (noticeBean.getNotice_type().equals("applyBind")) { // 申请各自绑定
                    userStore.setHomeNotify(false);
                    long applyStamp = dbOperator.queryApplyStamp(noticeBean.getApplybind_id());
                    // Stores the request only if it is new or newer. Example: stored stamp 0
                    // inserts; stored 1000 and incoming 2000 inserts; stored 2000 and incoming
                    // 1000 skips.
                    if (applyStamp == 0 || applyStamp < noticeBean.getStamp()) { // 申请不存在或者是更新的
                        dbOperator.insertApplyRequest(noticeBean);
                    }
                    vibrator.vibrate(vibratePattern, -1);
                    // The request is always stored and the phone vibrates, but the dialog opens
                    // only while the app is in the foreground.
                    if (Utils.isAppInForeground(this)) { // 不在前端不弹窗
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("msg", noticeBean.getContent());
                        intent.putExtra("user_id", noticeBean.getUser_id());
                        intent.putExtra("family_id", noticeBean.getFamily_id());
                        intent.setClass(this, ApplyBindDialogActivity.class);
                        startActivity(intent);
                    }
                } else if (noticeBean.getNotice_type().equals("applyDealed")) {
                    // Marks the stored request with status 2 and the server's text once it has
                    // been handled.
                    dbOperator.updateApplyRequest(noticeBean.getApplybind_id(), 2, noticeBean.getContent());
                } else if (noticeBean.getNotice_type().equals("qqConnectFailed")) {
                    // The two bind-failure notices below follow the same pattern: clear the home
                    // and message notify flags, set the failure flags, then open the matching bind
                    // dialog.
                    userStore.setHomeNotify(false);
                    userStore.setMsgNotify(false);
                    userStore.setQQBindFail(false);
                    userStore.setQQBindFailed(true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this, QQBindDialogActivity.class);
                    startActivity(intent);
                } else if (noticeBean.getNotice_type().equals("smsUnbinded")) {
                    userStore.setHomeNotify(false);
                    userStore.setMsgNotify(false);
                    userStore.setPhoneBindFail(false);
                    userStore.setPhoneBindFailed(true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this, PhoneBindDialogActivity.class);
                    startActivity(intent);
                } else if (noticeBean.getNotice_type().equals("generalNotice")) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this, NoticeDiaolgActivity.class);
                    intent.putExtra("title", noticeBean.getTitle());
                    intent.putExtra("msg", noticeBean.getContent());
                    intent.putExtra("BtnStr", "知道了");
                    startActivity(intent);
                } else if (noticeBean.getNotice_type().equals("unsubscribeCallerID")) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this, CommonDialogActivity.class);
                    intent.putExtra("title", "手表无法识别来电号码");
                    intent.putExtra("content", noticeBean.getContent());
                    intent.putExtra("oktext", "关闭自动拦截");
                    intent.putExtra("canceltext", "取消");
                    intent.putExtra("userid", noticeBean.getFrom_user_id());
                    // The type extra 4 tells CommonDialogActivity which action the OK button
                    // performs; the firmware branch passes 1.
                    intent.putExtra("type", 4);
                    startActivity(intent);
                } else if (noticeBean.getNotice_type().equals("autoOpenContactFilter")) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this, NoticeDiaolgActivity.class);
                    intent.putExtra("title", noticeBean.getTitle());
                    intent.putExtra("msg", noticeBean.getContent());
                    intent.putExtra("BtnStr", "知道了");
                    startActivity(intent);
                } else if (noticeBean.getNotice_type().equals("bill")) {
                    // A bill notice is stored as a charge-query record with type 0 and queryType 4
                    // and broadcast locally; the local intent shadows the field, so the field
                    // stays unchanged.
                    QueryChargeBean queryChargeBean = new QueryChargeBean();
                    queryChargeBean.userId = noticeBean.user_id;
                    queryChargeBean.babyId = noticeBean.from_user_id;
                    queryChargeBean.type = 0;
                    queryChargeBean.queryType = 4;
                    queryChargeBean.content = noticeBean.content;
                    queryChargeBean.stamp = noticeBean.stamp;
                    QueryChargeDao.getInstance().insertQueryCharge(queryChargeBean);
                    Intent intent = new Intent();
                    intent.setAction("com.evrovan.x1.query.action.success");
                    intent.putExtra("queryCharge", queryChargeBean);
                    LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
                } else if (noticeBean.getNotice_type().equals("sms")) {
                    SMSBoxBean smsBox = new SMSBoxBean();
                    smsBox.user_id = PreferenceStore.getInstance().getUserId();
                    smsBox.baby_id = noticeBean.getFrom_user_id();
                    smsBox.content = noticeBean.getContent();
                    smsBox.phone = noticeBean.getPhone();
                    smsBox.stamp = noticeBean.getStamp();
                    SmsBoxDao.getInstance().saveSmsBox(smsBox);
                    // Stores the message and marks the watch's message box with a new-message
                    // point before the local broadcast.
                    userStore.setMsgBoxNewMsgPoint(smsBox.baby_id, 1);
                    Intent intent = new Intent();
                    intent.setAction("com.evrovan.x1.smsbox.info");
                    intent.putExtra("SMSBoxInfo", smsBox);
                    LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
                } else if (noticeBean.getNotice_type().equals("removeFromGroup")) {
                    // A group id of 0 skips clearing sessions, but the removal notice is still
                    // shown.
                    if (noticeBean.getGroup_id() != 0) {
                        SessionManager.getInstance().clearSessions(noticeBean.getGroup_id() + "");
                    }
                    // 提示被移除出群
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this, NoticeDiaolgActivity.class);
                    intent.putExtra("msg", noticeBean.getContent());
                    intent.putExtra("BtnStr", "知道了");
                    startActivity(intent);
                }

            } else if (type2 == 3) {//不支持消息的回调
                // Passes the unsupported message on through a local broadcast; no dialog or
                // handler message is produced.
                Intent intent = new Intent();
                intent.setAction("com.evrovan.x1.tcp.action.notice.contentNotSupport");
                intent.putExtra("ChatMsgBean", (ChatMsgBean) extreaData.get("ChatMsgBean"));
                LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
            }
        }
        if (type == 35) {
            FeedBackBean feedBackBean = (FeedBackBean) extreaData.get("feedbackbean");
            if (feedBackBean != null) {
                // Feedback is acknowledged directly on the socket first; only beans with a
                // non-blank chat type are then stored and forwarded.
                sendPacket(type, feedBackBean.getId());
                if (!Utils.isBlank(feedBackBean.getChat_type())) {
                    userStore.setHomeNotify(false);
                    // Added to both static feedback lists as the same object read from the map.
                    AppConfig.feedBackList.add((FeedBackBean) extreaData.get("feedbackbean"));
                    AppConfig.feedBacks.add((FeedBackBean) extreaData.get("feedbackbean"));
                    message.what = 2;
                    message.arg1 = type;
                    message.obj = extreaData.get("feedbackbean");
                    // Alert 1 opens a dialog with the image and link URLs, so getAlert_content
                    // must be non-null in that case.
                    if (feedBackBean.getAlert() == 1) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("forcelogout", false);
                        intent.putExtra("remove", false);
                        intent.putExtra("img_url", feedBackBean.getAlert_content().img_url);
                        intent.putExtra("http_url", feedBackBean.getAlert_content().http_url);
                        intent.putExtra("DialogType", "FeedBack");
                        intent.setClass(this, DialogActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
        if (type == 123) {
            TcpCommonBean commonBean = (TcpCommonBean) extreaData.get("common_bean");
            message.what = 2;
            message.arg1 = type;
            message.obj = commonBean;

            // Only subType 10 (WiFi operations) is handled; any other subType is still forwarded
            // to the handler with no dialog.
            switch (commonBean.getSubType()) {
                case 10:
                    TcpWifiOprationBean dataBean = (TcpWifiOprationBean) commonBean.getData();
                    // A failed verify picks its title and text by auth result: 2 means the network
                    // was not found, 3 a connect failure whose hint depends on the device, 4 a
                    // security-option error. Any other result leaves both strings empty, and the
                    // check below then skips the dialog.
                    if (dataBean.getOpType() == TimoSetSaveTrfcAddOrEditFragment.ActionType.verify.getCode() && !dataBean.authIsSuccess()) {
                        String t = "";
                        String m = "";
                        LogUtils.debug(tag, "type========" + dataBean.getType());
                        if (dataBean.getAuthRes() == 2) {
                            t = "找不到网络" + dataBean.getSsid();
                            m = "可能是离WiFi太远信号较弱，请让手表靠近WiFi后再尝试连接";
                        } else if (dataBean.getAuthRes() == 3) {
                            t = dataBean.getSsid() + "连接失败";
                            // Example: auth result 3 with type 1 for a watch owner who has no
                            // modern device gets the hint that names both password and security
                            // option; all other cases get the password-only hint.
                            if (dataBean.getType() == 1 && !MemberDeviceUtils.hasModernDeviceOwnedBy(dataBean.getBabyId() + "")) {
                                m = "可能是密码不正确或WiFi的‘安全性’选项错误，请重新确认后再尝试连接";
                            } else {
                                m = "可能是密码不正确，请您先确认密码正确后再重新输入";
                            }
                        } else if (dataBean.getAuthRes() == 4) {
                            t = dataBean.getSsid() + "连接失败";
                            m = "可能是WiFi的‘安全性’选项错误，请重新确认后再尝试连接";
                        }
                        if (!Utils.isBlank(t) || !Utils.isBlank(m)) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(this, NoticeDiaolgActivity.class);
                            intent.putExtra("title", t);
                            intent.putExtra("msg", m);
                            intent.putExtra("BtnStr", "知道了");
                            startActivity(intent);
                        }
                    }
                    // A failed add operation always shows the sync-failed dialog with the SSID in
                    // its title.
                    if (dataBean.getOpType() == TimoSetSaveTrfcAddOrEditFragment.ActionType.add.getCode() && !dataBean.opIsSuccess()) {
                        String t = dataBean.getSsid() + "同步失败";
                        String m = "请确保手表已联网，再尝试重新连接";
                        if (Utils.isBlank(t) && Utils.isBlank(m)) {
                            break;
                        }
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(this, NoticeDiaolgActivity.class);
                        intent.putExtra("title", t);
                        intent.putExtra("msg", m);
                        intent.putExtra("BtnStr", "知道了");
                        startActivity(intent);
                    }
                    break;
            }

        }
        if (type == 41) {
            message.what = 2;
            message.arg1 = type;
            // Joins the two values with a comma. Example: hand 1 and user_id 42 give "1,42"; a
            // missing key appears as "null".
            message.obj = extreaData.get("hand") + "," + extreaData.get("user_id");
        }
        if (type == 56) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // status must be non-null. "downloaded" maps to dialog state 4 and "received" to state
            // 3; any other status still opens the dialog, but without content or state extras.
            String status = (String) extreaData.get("status");
            if (status.equals("downloaded")) {
                intent.putExtra("content", (String) extreaData.get("content"));
                intent.putExtra("state", 4);
            } else if (status.equals("received")) {
                intent.putExtra("content", (String) extreaData.get("content"));
                intent.putExtra("state", 3);
            }
            intent.setClass(this, SendToTimoDialogActivity.class);
            startActivity(intent);
        }
        if (type == 64) {
            // A login reply means the TCP server was reached, so the DNS failover failure count is
            // reset.
            DnsFailover.resetTcpFailures();
            loginBean = (AppLoginBean) extreaData.get("apploginbean");
            message.what = 2;
            message.arg1 = type;
            message.obj = loginBean;
            // 清除上次设置的状态
            forceLogout = false;
            loginFailed = false;

            // Status 0 is a failed login: error 402 with a stored token forces a logout, and other
            // errors are only forwarded. A non-zero status resends the pending packets and then
            // flushes queued chats.
            if (loginBean.getStatus() == 0) {
                if (loginBean.getError_code() == 402 && userStore.getToken() != null) {
                    forceLogout();
                }
            } else {
                tcpClient.resendPending();
                tcpClient.flushChats();
            }
        }

        if (type == 36) {
            message.what = 2;
            message.arg1 = type;
            message.obj = extreaData.get("bright");
        }
        if (type == 66) {
            msgNum = (Integer) extreaData.get("msg_num");
        }

        if (type == 61) {
            // The upgrade bean is always forwarded; a dialog opens only when update_state is 3
            // (done) and alert is 1.
            FrimVersionUpgradeBean upgradeBean = (FrimVersionUpgradeBean) extreaData.get("FrimVersionUpgrade");
            message.what = 2;
            message.arg1 = type;
            message.obj = upgradeBean;
            String titleUpgrade = "";
            String contentUpgrade = "";
            //升级完成
            if (upgradeBean.getUpdate_state() == 3 && upgradeBean.getAlert() == 1) {
                if (!Utils.isBlank(upgradeBean.getBrief_updates())) {
                    contentUpgrade = upgradeBean.getBrief_updates();
                } else {
                    contentUpgrade = "手表已升级到最新版本";
                }
                //弹窗显示升级内容
                titleUpgrade = "手表已升级到最新版本";
                // The title names the family member when from_user_id resolves to a non-blank
                // member name; otherwise the generic title stays.
                if (!Utils.isBlank(upgradeBean.getFrom_user_id())) {
                    String familyName = MemberDeviceUtils.getMemberName(upgradeBean.getFrom_user_id());
                    if (!Utils.isBlank(familyName)) {
                        titleUpgrade = familyName + "的手表已升级到最新版本";
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this, CommonDialogActivity.class);
                String content = titleUpgrade + "\n" + contentUpgrade;
                intent.putExtra("content", content);
                intent.putExtra("oktext", "立即查看");
                intent.putExtra("canceltext", "忽略");
                intent.putExtra("userid", upgradeBean.getFrom_user_id());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }

        if (type == 122) {
            // Runs only when the SD card reports free space; with 0 bytes the message goes out at
            // the end with what 0 and no ack.
            if (Utils.getSdCardFreeBytes() > 0) {
                ChatMsgBean feedBackBean0 = new ChatMsgBean();
                feedBackBean0 = (ChatMsgBean) extreaData.get("chatmsgbean");
                JSONObject mjson = new JSONObject();
                try {
                    mjson.put("id", feedBackBean0.getId());
                    mjson.put("type", type);
                } catch (Exception e) {
                }
                // Unlike sendPacket, this ack of id plus type 122 is queued as a what 1 message
                // and written by the handler thread.
                message.what = 1;
                message.arg1 = type;
                message.obj = Utils.buildPacket(3, mjson);
                // With no top activity the name stays empty and the vibration test below fails, so
                // there is no vibration.
                Activity topActivity = ActivityStack.getInstance().currentActivity();
                String activityName = "";
                if (topActivity != null) {
                    activityName = ActivityStack.getInstance().currentActivity().getLocalClassName();
                }
                // 聊天页面不在前台时才振动提示
                if ((feedBackBean0.getChatStyle() == AppConfig.ChatType.FAMILYCHAT.getType()
                        || feedBackBean0.getChatStyle() == AppConfig.ChatType.SINGLECHAT.getType()
                        || feedBackBean0.getChatStyle() == AppConfig.ChatType.CUSTOMGROUPCHAT.getType())
                        && !TextUtils.isEmpty(activityName) && !activityName.equals("activity.ChatViewActivity")) {
                    vibrator.vibrate(vibratePattern, -1);
                }
            }
        }

        if (type == 62) {
            message.what = 2;
            message.arg1 = type;
            // Forwards the permission as currently stored in preferences, not a value taken from
            // the callback map.
            message.obj = userStore.getPermission();
            // Custom group chats are deleted locally before the notice is shown.
            ChatMsgDao.getInstance().deleteCustomGroupChats();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, NoticeDiaolgActivity.class);
            String msg;
            if (extreaData.get("content") != null) {
                msg = (String) extreaData.get("content");
            } else {
                msg = "你的权限已被修改";
            }
            intent.putExtra("msg", msg);
            intent.putExtra("BtnStr", "知道了");
            intent.putExtra("Type", 1);
            startActivity(intent);
            LogUtils.debug(tag, "type===62");
        }
        // Sends the message filled in by the matching branch; every call posts exactly one message
        // here.
        if (message != null) {
            tcpHandler.sendMessage(message);
        }
    }

    /**
     * 被强制退出
     */
    private void forceLogout() {
        // The stored 402 and message let the forced-logout state be read again from preferences
        // after this dialog.
        userStore.saveInt("forcelogoutnum", 402);
        userStore.saveString("token", "");
        userStore.saveString("userid", "");
        userStore.saveString("familyid", "");
        vibrator.vibrate(vibratePattern, -1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The text comes from loginBean, so it is the message of the last login reply, or empty
        // content from the initial bean.
        intent.putExtra("msg", loginBean.getMsg());
        userStore.saveString("forcelogoutmsg", loginBean.getMsg());
        intent.putExtra("forcelogout", true);
        intent.putExtra("remove", false);
        // loginFailed is cleared and forceLogout set before the disconnect, so code that reacts to
        // the disconnect sees a forced logout rather than a login failure.
        loginFailed = false;
        forceLogout = true;
        pongReceived = false;
        tcpClient.disconnect();
        Utils.writeLogIfSpace("TCPService.tcpReceive() forced to logout tcp disconnect");
        intent.putExtra("logintype", userStore.getString2("providerType"));
        intent.setClass(this, DialogActivity.class);
        // Replaces the cached user data with an empty AllUserInfo before the dialog starts.
        AppConfig.allUserInfo = new AllUserInfo();
        startActivity(intent);
    }

    /**
     * tcp定时发送ping,pong;
     */
    final void monitorPingPong() {
        // Does nothing while disconnected, so the stamps are compared only during a live
        // connection.
        if (connected) {
            // Sends a ping when more than 3 minutes have passed since the last one. Example: last
            // ping at t, a check at t+3m+1ms queues a header-only packet of type 1 and moves
            // lastPingStamp to now.
            if (System.currentTimeMillis() - lastPingStamp > 3 * 60 * 1000) { // 3分钟ping一次
                LogUtils.debug(tag, "TCPService.moniterPingPong() lastPingStamp====" + lastPingStamp);
                Message msg = tcpHandler.obtainMessage();
                msg.what = 1;
                msg.obj = Utils.buildPacketHeader(1);
                tcpHandler.sendMessage(msg);
                lastPingStamp = System.currentTimeMillis();
                Utils.writeLogIfSpace("TCPService.moniterPingPong() send ping time==" + Utils.formatDateTime(lastPingStamp));
            }
            // No pong for more than 7 minutes drops the socket. Example: last pong at t, a check
            // at t+7m+1ms clears pongReceived and disconnects.
            if (System.currentTimeMillis() - lastPongStamp > 7 * 60 * 1000) { // 7分钟收不到pong包手动断开;
                LogUtils.debug(tag, "TCPService.moniterPingPong() lastPongStamp====" + lastPongStamp);
                pongReceived = false;
                tcpClient.disconnect();
                Utils.writeLogIfSpace("TCPService.moniterPingPong() last receive stamp==" + Utils.formatDateTime(lastPongStamp));
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(tag + "_X1_Tcp", "TcpService onStartCommand - intent:" + intent);
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent on restart; the stored intent is replaced by handleCallback before any dialog
        // uses it.
        this.intent = intent;
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns nothing: it only queues a what 101 message on the current handler, which does the
     * check; without a handler the call does nothing.
     */
    public static void isConnected() {
        if (tcpHandler != null) {
            Message message = tcpHandler.obtainMessage();
            message.what = 101;
            tcpHandler.sendMessage(message);
        }
    }

    public boolean isForceLogout() {
        return forceLogout;
    }

    public void setForceLogout(boolean forceLogout) {
        this.forceLogout = forceLogout;
    }

    public boolean isLoginFailed() {
        return loginFailed;
    }

    public void setLoginFailed(boolean loginFailed) {
        this.loginFailed = loginFailed;
    }

    /**
     * pongReceived has no getter; other classes in this package read the field directly.
     */
    public void setPongReceived(boolean pongReceived) {
        this.pongReceived = pongReceived;
    }

    /**
     * Builds {"id": id, "type": type} as a type 3 packet and writes it on the socket from the
     * caller's thread, not through tcpHandler; any exception is printed and dropped.
     */
    private void sendPacket(int type, String id) {
        JSONObject mjson = new JSONObject();
        try {
            mjson.put("id", id);
            mjson.put("type", type);
            byte[] sendpackt = Utils.buildPacket(3, mjson);
            if (tcpClient != null) {
                tcpClient.send(sendpackt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered first, so no broadcast can reach the service during the
        // teardown below.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tcpReceiver);
        unregisterReceiver(screenReceiver);
        subscriptions.clear();
        // The destroyed flag is set after the receivers are unregistered; the socket is then
        // closed and the HandlerThread stopped.
        destroyed = true;
        tcpClient.disconnect();
        // Quitting the looper drops any messages still queued; the static tcpHandler keeps
        // pointing at this quit handler until the next onCreate.
        tcpHandler.getLooper().quit();
        LogUtils.info(tag + "_X1_Tcp", "TcpService onDestroy");
    }
}
