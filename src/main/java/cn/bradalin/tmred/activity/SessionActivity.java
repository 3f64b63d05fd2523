/*
 * Shows the chat session list and rebuilds its rows whenever contacts or messages change. Each
 * contact from SessionManager becomes a row, filled with last-message data from the cached session
 * that shares its chat id. Cached sessions with no contact are added only as the rules in
 * refreshSessions allow, and one assistant row comes either from the cache or from handleFeedback.
 * Rows are then sorted and shown through a SessionListAdapter built over the same sessionBeans
 * list. A reload runs on resume and on local broadcasts. Send state is tracked per message id:
 * sendWithTimeout marks 0, an ACK of type 122 marks 1, and a message still at 0 after 120 s is
 * marked -1.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.SessionListAdapter;
import cn.bradalin.tmred.bean.AckInfoBean;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.database.FeedBackDao;
import cn.bradalin.tmred.database.SessionDao;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SessionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public and static, so code outside the activity can reach the instance assigned in onCreate.
     */
    public static SessionActivity instance = null;

    private ListView listView;

    private PreferenceStore userUtils;
    private SessionManager chatDataManager;
    List<SessionBean> sessionBeans;
    List<ChatContactBean> chatContacts;
    SessionListAdapter sessionAdapter;
    /**
     * Static and shared by all instances; holds the chat ids of contact rows from the latest
     * refresh, so the cache pass skips them.
     */
    public static HashMap<String, Boolean> handledChats = new HashMap<String, Boolean>();
    private SessionReceiver receiver;

    private Handler handler = new Handler();
    /**
     * Passed to the group member screen as the request value when the title's right icon is
     * tapped.
     */
    private int groupType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);
        instance = this;
        // initData builds the rows before any view exists. initViews then rebuilds them and
        // creates the adapter, and the receiver is registered last.
        initData();
        findViews();
        initViews();
        registerReceiver9();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a current-user load through ChatHttpManager, then rebuilds the rows right away
        // from the locally stored contacts.
        syncChats();
        chatContacts = chatDataManager.getContacts(this, userUtils.getUserId());
        refreshSessions();

        ReportUtils.reportIn("session");

    }

    private void initData() {
        userUtils = PreferenceStore.getInstance();
        chatDataManager = SessionManager.getInstance();
        chatContacts = chatDataManager.getContacts(this, userUtils.getUserId());
        refreshSessions();
    }

    final void refreshSessions() {
        // With no contacts nothing is rebuilt and the list keeps its previous rows.
        if (chatContacts != null) {
            boolean feedbackConverted = false;
            // The list is cleared and reused rather than replaced, because the adapter was built
            // over this instance and would not see a new list.
            if (sessionBeans != null) {
                sessionBeans.clear();
            } else {
                sessionBeans = new ArrayList<SessionBean>();
            }
            handledChats.clear();
            List<SessionBean> sessionCache = chatDataManager.getSessions();
            // One row per contact; if several cached sessions share its chat id, only the first
            // supplies the last-message fields.
            for (ChatContactBean contact : chatContacts) {
                SessionBean session = new SessionBean();
                session.chat_id = contact.chat_id;
                session.type = contact.chattype;
                session.setMembers(contact.member2String());
                session.name = contact.name;
                session.photo = contact.photo;
                session.role_name = contact.role_name;
                session.role_type = contact.role_type;
                session.authorized = contact.authorized;
                if (sessionCache != null) {
                    for (SessionBean beanchat : sessionCache) {
                        if (contact.chat_id.equals(beanchat.chat_id)) {
                            session.content = beanchat.content;
                            session.fromid = beanchat.fromid;
                            session.stamp = beanchat.stamp;
                            session.unreadnum = beanchat.unreadnum;
                            session.chattype = beanchat.chattype;
                            session.chat_data_id = beanchat.chat_data_id;
                            session.sendstate = beanchat.sendstate;
                            break;
                        }
                    }
                }
                // Marks this chat id as covered so the second pass over the cache skips its cached
                // session.
                handledChats.put(session.chat_id, true);
                sessionBeans.add(session);
            }

            if (sessionCache != null) {
                for (SessionBean session : sessionCache) {
                    // A chat id never seen by the first pass gives null from get, so both checks
                    // are needed before unboxing.
                    if (handledChats.get(session.chat_id) != null
                            && handledChats.get(session.chat_id)) {
                        continue;
                    }
                    // Cached session with no matching contact: its chat id is looked up as a
                    // member's user id, and the cached bean itself takes the member's names and
                    // photo.
                    UserInfo.Member mLocalMember = MemberDeviceUtils.findMemberByUserId(session.chat_id);
                    if (mLocalMember != null) {
                        session.role_name = mLocalMember.role_name;
                        session.role_type = mLocalMember.role_type;
                        session.name = mLocalMember.name;
                        session.photo = mLocalMember.photo;
                        // Example: a member with role_type 1 and binded "0" gets a row; role_type
                        // 0, or binded "1", gets none even though the bean was updated.
                        if (session.role_type == 1 && mLocalMember.binded.equals("0")) {
                            sessionBeans.add(session);
                        }
                    } else {
                        // Type 2 sessions with no matching member are always kept; a "feedback"
                        // session is renamed and added in this loop.
                        if (session.type == 2) {
                            sessionBeans.add(session);
                            continue;
                        } else {
                            // Example: a non-type-2 session with chat id "feedback" becomes the
                            // assistant row and sets the flag, so handleFeedback is skipped.
                            if (session.chat_id.equals("feedback")) {
                                session.role_name = "小助手";
                                session.name = "小助手";
                                feedbackConverted = true;
                                sessionBeans.add(session);
                            }
                        }
                    }
                }

            }
            // An assistant row is added here only when the cache supplied none.
            if (!feedbackConverted) {
                handleFeedback();
            }
            // Sorting runs after every row, including the assistant row, has been added, so all
            // rows share one order.
            Collections.sort(sessionBeans, new SessionStampComparator(SessionActivity.this));
            if (sessionAdapter != null) {
                sessionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When there is no stored feedback, or its id is empty, a blank assistant session is built;
     * otherwise the latest feedback is converted and its preview and unread count are cleared. The
     * built session is added to sessionBeans.
     */
    private void handleFeedback() {
        FeedBackBean mLastFb = FeedBackDao.getInstance(SessionActivity.this).queryLatestByUserId(userUtils.getUserId());
        SessionBean session = new SessionBean();
        if (mLastFb == null || Utils.isEmpty(mLastFb.getId())) {
            // The blank assistant row gets the AppConfig.limitN type but no chat id.
            session.type = AppConfig.limitN;
            session.name = "小助手";
            session.role_name = "小助手";
            session.photo = "";
            session.role_type = 0;
            session.unreadnum = 0;
        } else {
            session = SessionManager.getInstance().convertFeedBack(mLastFb);
            // Reaching this branch marks the stored feedback as previewed and clears its stored
            // unread count on each rebuild, not just when the row is opened.
            FeedBackDao.getInstance(SessionActivity.this).markPreviewed(userUtils.getUserId());
            SessionDao.getInstance().clearUnreadCount("feedback", AppConfig.limitN,
                    userUtils.getUserId());
            session.unreadnum = 0;
        }
        sessionBeans.add(session);
    }

    private void findViews() {
        listView = findViewById(R.id.listview);

    }

    private void initViews() {
        initTitle("聊天");
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleRightIv(R.drawable.btn_add_groupmember, this);
        listView.setOnItemClickListener(new SessionItemClickListener(this));
        reloadData();

    }

    /**
     * The adapter is created once over sessionBeans; later calls only notify it, and with no rows
     * yet nothing is created.
     */
    final void updateAdapter() {
        if (sessionAdapter != null) {
            sessionAdapter.notifyDataSetChanged();
        } else if (sessionBeans != null) {
            sessionAdapter = new SessionListAdapter(this, sessionBeans);
            listView.setAdapter(sessionAdapter);
        }
    }

    private void reloadData() {
        chatContacts = chatDataManager.getContacts(this, userUtils.getUserId());
        refreshSessions();
        updateAdapter();
    }

    private void syncChats() {
        ChatHttpManager.loadCurrentUser(this, new SessionListCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                exitSession();
                break;
            case R.id.activity_base_title_right_iv:
                ReportUtils.reportClick("session", "createcustomgroup");
                Bundle bundle = new Bundle();
                FragmentPage.groupChatMember.startForResult(SessionActivity.this, bundle, groupType);
                break;
            default:
                break;

        }
    }

    private void exitSession() {
        // When launched with PUSH true, HomeActivity opens on its "timo" tab before this screen
        // closes.
        if (getIntent().getBooleanExtra("PUSH", false)) {
            Intent intent = new Intent();
            intent.setClass(SessionActivity.this, HomeActivity.class);
            intent.putExtra("TabType", "timo");
            startActivity(intent);
        }
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        exitSession();
        // Only back leaves the screen; returning false lets the key continue to
        // default handling.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver9 in onCreate, so broadcasts stop once the activity is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void registerReceiver9() {
        receiver = new SessionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evrovan.x1.tcp.action.ACK");
        intentFilter.addAction("com.evrovan.x1.tcp.action.chatnums");
        intentFilter.addAction("com.evrovan.x1.tcp.action.FEEDBACK");
        intentFilter.addAction("com.evrovan.x1.tcp.action.sessionrefresh");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

    }

    private class SessionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.evrovan.x1.tcp.action.ACK")) {
                AckInfoBean ack = (AckInfoBean) intent.getSerializableExtra("ackinfo");
                // Type 122 rebuilds the rows, then marks the first row whose last message id
                // equals the ACK id as sent (state 1).
                if (ack.getType() == 122) {
                    chatContacts = chatDataManager.getContacts(SessionActivity.this,
                            userUtils.getUserId());
                    refreshSessions();
                    // A null row list is replaced by an empty one, so the loop does nothing.
                    for (SessionBean contact : sessionBeans != null ? sessionBeans
                            : new ArrayList<SessionBean>()) {
                        if (contact.chat_data_id != null
                                && contact.chat_data_id.equals(ack.id)) {
                            sessionAdapter
                                    .updateSendState(ack.id, 1);
                            break;
                        }
                    }

                }
            }
            // New chat numbers or feedback reload from local data; a notice of a member removed,
            // quitting or joining also starts a server sync.
            if ("com.evrovan.x1.tcp.action.chatnums".equals(action) || action.equals("com.evrovan.x1.tcp.action.FEEDBACK")) {
                reloadData();
                if (action.equals("com.evrovan.x1.tcp.action.chatnums")) {
                    ChatMsgBean bean = (ChatMsgBean) intent.getSerializableExtra("ChatMsgBean");
                    if (bean != null && ("userRemove".equals(bean.getNotice_type())
                            || "userQuit".equals(bean.getNotice_type())
                            || "userJoin".equals(bean.getNotice_type()))) {
                        syncChats();
                    }
                }
            }

            // A sessionrefresh only rebuilds from local data, with no server call.
            if (action.equals("com.evrovan.x1.tcp.action.sessionrefresh")) {
                reloadData();
            }
        }
    }

    /**
     * The runnable keeps the message id and runs on the main thread through the handler; it marks
     * -1 only if that row's sendstate is still 0.
     */
    private Runnable refreshSessionRunnable(final String id) {
        return new Runnable() {
            @Override
            public void run() {
                for (SessionBean contact : sessionBeans) {
                    if (contact.chat_data_id != null
                            && contact.chat_data_id.equals(id)
                            && contact.sendstate == 0) {
                        sessionAdapter
                                .updateSendState(id, -1);
                        break;
                    }
                }
            }

        };
    }

    public void sendWithTimeout(String id) {
        handler.postDelayed(refreshSessionRunnable(id), 120000);
        // Example: for id "m1" the row shows state 0 now; if an ACK sets it to 1 within 120000 ms
        // (2 minutes), the delayed check finds it is not 0 and leaves it.
        sessionAdapter.updateSendState(id, 0);
    }

    private void initTitle(String str) {

        // In headset mode the title is shown with the headset icon; otherwise the plain title is
        // used.
        if (Utils.isHeadsetMode()) {
            setTitleTv(str, R.drawable.ic_chat_title_headset);
        } else {
            setTitleTv(str);
        }

    }
}
