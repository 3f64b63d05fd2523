/*
 * Runs the app's main screen: a TabHost with four bottom tabs, whose fragments the inner
 * TabChanger swaps in one shared container, plus a separate map fragment that is shown only while
 * the "timo" tab is selected. onCreate loads session data, builds the tabs and registers local
 * broadcast receivers. Each onResume refreshes the red-point badges and the permission-driven
 * "timo" tab, picks the starting tab on the first resume, and then applies any tab requested
 * through the "TabType" intent extra. While inputMode is true, a reply bar replaces the tab strip.
 * Send-button clicks and new intents are handed on to whichever tab fragment is current.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.EmotionPackageBean;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.chat.EmotionManager;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.database.SessionDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.fragment.BaseFragment;
import cn.bradalin.tmred.fragment.FlowMapFragment;
import cn.bradalin.tmred.fragment.MyTabFragment;
import cn.bradalin.tmred.fragment.NewsTabFragment;
import cn.bradalin.tmred.fragment.SocialFragment;
import cn.bradalin.tmred.fragment.TimoFragment;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NewPhotoChecker;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;
import cn.bradalin.tmred.videocall.utils.VideoCallUtils;
import cn.bradalin.tmred.views.FeedDataView;

import com.evrovan.teemo.pushlibrary.PushManager;

import java.util.HashMap;
import java.util.Map;

/**
 * permissionUtils, screenWidth and displayMetrics are used below but not declared in this class,
 * so they come from BaseActivity.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();


    /**
     * Created in initData and handed to every tab fragment when onTabChanged creates it. onResume,
     * updateTabVisibility and MyReceiver call it with a tab tag, a flag and a count. Because it is
     * static, each new HomeActivity instance replaces it.
     */
    private static BaseFragment.RedPointListener redPointListener;
    /**
     * Badge views, one dot and one count per tab, taken from each inflated indicator by the shared
     * iv_red_point and tv_red_point ids.
     */
    TextView timoRedCount;
    ImageView timoRedDot;
    TextView socialRedCount;
    ImageView socialRedDot;
    TextView moreRedCount;
    ImageView moreRedDot;
    TextView iRedCount;
    ImageView iRedDot;
    private PreferenceStore userSession;

    private int tabFlag;

    private DatabaseOperator appDatabase;

    private FrameLayout mapContainer;

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit toast.
     */
    private long lastBackPressTime = 0;


    InputMethodManager inputMethodManager;

    private RelativeLayout timoIndicator;

    private MyReceiver receiver;
    /**
     * Zero only until the first onResume finishes; the initial tab selection in onResume depends
     * on it.
     */
    private int resumeCount = 0;
    private TabWidget tabWidget;
    Button sendButton;
    EditText messageInput;
    private TabChanger tabChanger;
    private TabHost tabHost;
    /**
     * Filled from the "TabType" extra in initData and onNewIntent, and read in onResume. It is
     * cleared only when a branch there matches. A "timo" or "more" request therefore stays pending
     * while the timo tab is disabled, and is retried on the next resume.
     */
    private String pendingTabType;
    private boolean inputMode;
    /**
     * Number of apply requests stored for the current user and family, counted once at creation.
     */
    private int unreadCount;
    /**
     * Both handlers are created while the activity is built on the main thread, so their posted
     * tasks run on the UI thread.
     */
    private Handler uiHandler;

    private final int inputHeightOffset = 45;
    private RelativeLayout bottomLayout;
    private Handler delayHandler = new Handler();

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, because initViews calls isTimoTabEnabled, which
        // needs userSession. It also sets redPointListener, which tab fragments pick up when they
        // are created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tabs);
        setTitleBar(8);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initData();

        initViews();

        if (savedInstanceState != null) {
            // Reselects the tab whose tag onSaveInstanceState stored under "tag". tabHost exists
            // only after initViews, so this step cannot move above it.
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tag"));
        }
        // The receiver calls updateTabVisibility, which uses tabChanger and tabHost, so it is
        // registered only after the views exist.
        registerReceivers();
        checkOfflineCallIn();
        PushManager.getInstance().register(this);
        requestPermissions();
    }

    private void requestPermissions() {
        permissionUtils.requestPermissions(this, new HomePermissionCallback(this));

    }

    /**
     * A positive stamp means a video call came in while offline. The call screen is opened with
     * that stamp, and the stamp is then reset to 0 so the same call is not opened again on a later
     * check.
     */
    public void checkOfflineCallIn() {
        long offlineCallInStamp = VideoCallUtils.getOfflineCallInStamp();
        if (offlineCallInStamp > 0) {
            LogUtils.i(TAG + "_Video_Call_X1_Tcp", "test push checkOfflineCallIn_Jump - jump ");
            VideoCallManager.getInstance().go2VideoCallActivity(offlineCallInStamp);
            VideoCallUtils.setOfflineCallInStamp(0);
        }
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        mapContainer = findViewById(R.id.home_map_container);
        bottomLayout = findViewById(R.id.rl_bottom);
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        messageInput = findViewById(R.id.et_sendmessage);
        messageInput.setFocusable(true);
        messageInput.setFocusableInTouchMode(true);
        messageInput.addTextChangedListener(new HomeSearchTextWatcher(this));

        tabWidget = findViewById(android.R.id.tabs);
        tabWidget.setStripEnabled(false);

        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        // The constructor registers TabChanger as the TabHost's change listener, so every later
        // tab selection goes through its onTabChanged.
        tabChanger = new TabChanger(this, tabHost, R.id.containertabcontent);

        tabHost.getTabWidget().setDividerDrawable(null);

        // init the bottom tab indicators
        timoIndicator = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.tab_indicator_timo, null);
        // Visibility follows the permission at build time; updateTabVisibility applies it again on
        // every resume and on each permission broadcast.
        if (isTimoTabEnabled()) {
            timoIndicator.setVisibility(View.VISIBLE);
        } else {
            timoIndicator.setVisibility(View.GONE);
        }
        timoRedDot = timoIndicator.findViewById(R.id.iv_red_point);
        timoRedCount = timoIndicator.findViewById(R.id.tv_red_point);

        // add timo fragment to container
        tabChanger.addTab(tabHost.newTabSpec("timo").setIndicator(timoIndicator),
                TimoFragment.class, null
        );

        // init feeds tab indicator
        RelativeLayout socialIndicator = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.tab_indicator_social, null);
        socialRedDot = socialIndicator.findViewById(R.id.iv_red_point);
        socialRedCount = socialIndicator.findViewById(R.id.tv_red_point);
        // add feeds fragment to container
        tabChanger.addTab(tabHost.newTabSpec("social").setIndicator(socialIndicator),
                SocialFragment.class, null
        );

        // init more tab indicator
        RelativeLayout moreIndicator = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.tab_indicator_more, null);
        moreRedDot = moreIndicator.findViewById(R.id.iv_red_point);
        moreRedCount = moreIndicator.findViewById(R.id.tv_red_point);
        // add more(news) fragment to container
        tabChanger.addTab(tabHost.newTabSpec("more").setIndicator(moreIndicator),
                NewsTabFragment.class, null
        );

        // init i tab indicator
        RelativeLayout iIndicator = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.tab_indicator_i, null);
        iRedDot = iIndicator.findViewById(R.id.iv_red_point);
        iRedCount = iIndicator.findViewById(R.id.tv_red_point);
        // Tabs are added in the order timo, social, more, i, so their TabHost indices are 0 to 3.
        // onResume and updateTabVisibility use these indices in setCurrentTab.
        tabChanger.addTab(tabHost.newTabSpec("i").setIndicator(iIndicator),
                MyTabFragment.class, null
        );
        loadEmotionPackage();

        // The map fragment sits in its own container under the tag "map", outside the tab
        // fragments. onTabChanged only toggles that container's visibility.
        FlowMapFragment fragment = FlowMapFragment.newInstance("");

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_map_container, fragment, "map")
                .commit();

        // On screens narrower than 500 pixels the map container is moved down and shortened. For
        // example, at density 1.5 topMargin becomes (int) 433.5 = 433 and height becomes 153.
        if (screenWidth < 500) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
            params.topMargin = (int) (289 * displayMetrics.density);
            params.height = (int) (102 * displayMetrics.density);
        }
    }

    private void loadEmotionPackage() {
        EmotionPackageBean bean = EmotionManager.getInstance().getEmotionPackage(HomeActivity.this);
        // Sends the id and version of the locally held emotion package, with a null callback.
        ChatHttpManager.loadPackageVersion(HomeActivity.this, bean.package_id, bean.version, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // In input mode, a press above the top edge of the reply bar closes the bar and the
        // keyboard. The event still reaches super in every case, so the touched view also receives
        // it.
        if (inputMode && event.getAction() == MotionEvent.ACTION_DOWN) {
            int[] temp = new int[2];
            bottomLayout.getLocationInWindow(temp);
            int y = temp[1];
            if (event.getRawY() < y) {

                exitInputMode();
                inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void initData() {
        appDatabase = DatabaseOperator.getInstance();
        userSession = new PreferenceStore();

        pendingTabType = getIntent().getStringExtra("TabType");
        unreadCount = appDatabase.queryApplyRequests(userSession.getUserId(), userSession.getFamilyId()).size();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        uiHandler = new Handler();

        // Created here, before initViews, so the listener is already set when tab fragments are
        // created later.
        redPointListener = new HomeTabBadgeListener(this);
    }

    private void registerReceivers() {
        // Static flag that is true while this receiver is registered; onDestroy sets it back to
        // false.
        VideoCallUtils.isFaceTimeApplyHomeReceiverRegisterd = true;

        receiver = new MyReceiver();
        // Two filters are registered for the same receiver; MyReceiver tells the actions apart in
        // onReceive.
        IntentFilter f = new IntentFilter();
        f.addAction("com.evrovan.x1.tcp.action.permission");
        f.addAction("com.evrovan.x1.tcp.action.timeline_news");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, f);

        IntentFilter permissionFilter = new IntentFilter();
        permissionFilter.addAction("com.evrovan.x1.tcp.action.FEEDBACK");
        permissionFilter.setPriority(1);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, permissionFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, because the permission that controls the timo tab may have changed
        // while the activity was in the background.
        updateTabVisibility();
        Utils.cancelAllNotifications(this);
        // update feeds tab red dot
        boolean hasNewFeeds = NewPhotoChecker.getNewPhotos() != null && NewPhotoChecker.getNewPhotos().size() > 0;
        if (redPointListener != null) {
            // The social dot is on if either the stored "<userId>_NewFeed" flag or the new-photo
            // check is set. The count comes from "<userId>_Comment_News".
            redPointListener.onRedPointChanged(
                    "social", userSession.getBoolean2(userSession.getUserId() + "_NewFeed") || hasNewFeeds, userSession.getInt2(userSession.getUserId() + "_Comment_News"));
        }

        if (!inputMode) {
            // Unless the reply bar is open, the keyboard is hidden after 100 ms.
            uiHandler.postDelayed(new HomeHideKeyboardTask(this), 100);
        }

        // first create, we need to initiate the page
        if (resumeCount == 0) {
            // Only on the first resume. "i" is opened first, so its fragment is created and then
            // detached by the next switch. onTabChanged is called directly so the fragment is
            // attached even when setCurrentTab names the index already current and fires no
            // listener. If setCurrentTab does fire, onTabChanged sees the same tab and does
            // nothing.
            tabChanger.onTabChanged("i");
            if (isTimoTabEnabled()) {
                tabChanger.onTabChanged("timo");
                tabHost.setCurrentTab(0);
            } else {
                tabChanger.onTabChanged("social");
                tabHost.setCurrentTab(1);
            }
        }

        // "social" is always honoured and also asks SocialFragment to scroll to the top. "timo"
        // and "more" are honoured only when the timo tab is enabled. Any other value stays set.
        if (pendingTabType != null) {
            if (pendingTabType.equals("social")) {
                SocialFragment.scrollToTopPending = true;
                tabChanger.onTabChanged("social");
                tabHost.setCurrentTab(1);
                pendingTabType = null;
            } else if (pendingTabType.equals("timo") && isTimoTabEnabled()) {
                tabChanger.onTabChanged("timo");
                tabHost.setCurrentTab(0);
                pendingTabType = null;
            } else if (pendingTabType.equals("more") && isTimoTabEnabled()) {
                tabChanger.onTabChanged("more");
                tabHost.setCurrentTab(2);
                pendingTabType = null;
            }
        }

        // Incremented after the first-resume block, so that block runs exactly once per activity
        // instance.
        ++resumeCount;
        checkDeveloperOption();

        showPendingMessage();

        LogUtils.d("HomeActivity", "LoginUserId===" + userSession.getUserId() + ", LoginFamilyId===" + userSession.getFamilyId() + ", m1.getValue==============" + AppConfig.DeviceModel.M1.getValue());
    }

    public void showPendingMessage() {
        String pendingMsg = PreferenceStore.getInstance().getOfflineVideoCallOverdueToast();
        if (!AppStringUtils.isEmpty(pendingMsg)) {
            // A stored overdue-call message is shown by HomeToastTask 1000 ms after resume.
            delayHandler.postDelayed(new HomeToastTask(this, pendingMsg), 1000);


        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared video player whenever the activity stops; onTabChanged also releases
        // it on every tab switch.
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    private boolean isTimoTabEnabled() {
        String permission = userSession.getPermission();
        String permissionOfTimo = userSession.resolveFlag(permission);
        // Only a resolved flag of "1" enables the tab; any other string, the empty one included,
        // disables it.
        if (permissionOfTimo.equals("1")) {
            return true;
        }
        return false;
    }

    private void updateTabVisibility() {
        if (redPointListener != null) {
            // The timo badge's flag is whether a device is synced, and its count is the user's
            // total unread session messages.
            redPointListener.onRedPointChanged("timo",
                    MemberDeviceUtils.hasSyncedDevice(),
                    SessionDao.getInstance().getUnreadTotal(userSession.getUserId()));
        }
        if (isTimoTabEnabled()) {
            tabChanger.showTab("timo");
        } else {
            // If the timo tab is hidden while it is selected, the selection first moves to index 1
            // (social), so no hidden tab stays current.
            if (tabHost.getCurrentTabTag().equals("timo")) {

                tabHost.setCurrentTab(1);
            }
            tabChanger.hideTab("timo");
        }
    }

    /**
     * Acts as a toggle: a call while the reply bar is open just closes it. Otherwise the bar opens
     * and the keyboard is shown 100 ms later, after enterInputMode has requested focus.
     */
    public void startReply(FeedItemBean parent, FeedItemBean.Comments reply) {
        if (inputMode) {
            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            exitInputMode();
        } else {
            enterInputMode();

            uiHandler.postDelayed(new HomeShowKeyboardTask(this), 100);
            if (reply != null) {
                // The hint names the person being replied to; for a reply to the post itself
                // (reply is null) it is cleared.
                messageInput.setHint("回复 " + FeedDataView.joinNameWithRole(reply.user.role_name, reply.user.name));
            } else {
                messageInput.setHint("");
            }
            // The send button's tag carries the parent post, the comment being answered (null for
            // a reply to the post) and an empty text. onClick passes the button on to the current
            // tab fragment.
            SocialFragment.FeedTag tag = new SocialFragment.FeedTag();
            tag.bean = parent;
            tag.comments = reply;
            tag.text = "";
            sendButton.setTag(tag);
        }
    }

    public void showTimoText(String deviceName) {
        // The fragment tagged "map" is the one added in initViews. It is cast to the
        // DeviceChangeListener interface and given the new device name.
        TimoFragment.DeviceChangeListener timoFragment = (TimoFragment.DeviceChangeListener) getSupportFragmentManager().findFragmentByTag("map");
        timoFragment.onDeviceChanged(deviceName);
    }

    public void exitInputMode() {
        messageInput.setText("");
        inputMode = false;
        // INVISIBLE keeps the reply bar's layout space while the tab strip comes back.
        bottomLayout.setVisibility(View.INVISIBLE);
        tabWidget.setVisibility(View.VISIBLE);
    }

    public void enterInputMode() {
        inputMode = true;
        messageInput.setFocusable(true);
        messageInput.setFocusableInTouchMode(true);
        // Focus is requested here so that the keyboard shown later by startReply attaches to this
        // field.
        messageInput.requestFocus();
        bottomLayout.setVisibility(View.VISIBLE);
        tabWidget.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tabHost.getCurrentTabTag());
    }

    /**
     * Flags 1, 2, 3, 31 and 11 each mark the matching guide as shown; any other flag is only
     * stored. For example, setTabFlag(31) calls setShowGuide31(true), then tabFlag becomes 31.
     */
    public void setTabFlag(int flag, View... v) {

        // mark the matching guide as shown
        switch (flag) {
            case 1:
                userSession.setShowGuide1(true);
                break;
            case 2:
                userSession.setShowGuide2(true);
                break;
            case 3:
                userSession.setShowGuide3(true);
                break;
            case 31:
                userSession.setShowGuide31(true);
                break;
            case 11:
                userSession.setShowGuide11(true);
                break;

            default:
                break;
        }
        tabFlag = flag;
    }

    /**
     * Keeps one TabInfo per tag and creates each tab's fragment lazily. On a switch it detaches
     * the old fragment and attaches or adds the new one in a single transaction. It uses the outer
     * timoIndicator, mapContainer and redPointListener.
     */
    public class TabChanger implements TabHost.OnTabChangeListener {
        private final TabHost tabHost;
        private final int containerId;
        private TabInfo currentTab;
        private final Map<String, TabInfo> tabMap = new HashMap<String, TabInfo>();
        private final HomeActivity activity;

        public TabChanger(HomeActivity activity, TabHost tabHost, int containerId) {
            this.activity = activity;
            this.tabHost = tabHost;
            this.containerId = containerId;
            this.tabHost.setOnTabChangedListener(this);
        }

        public void addTab(TabHost.TabSpec spec, Class<?> clss, Bundle args) {
            // TabHost needs content for every spec, so each tab gets an empty placeholder view;
            // the visible content is the fragment placed in containerId.
            spec.setContent(new EmptyTabContentFactory(activity));
            final String tag = spec.getTag();

            final TabInfo info = new TabInfo(tag, clss, args);
            final FragmentManager fm = activity.getSupportFragmentManager();
            // After recreation the FragmentManager may still hold a fragment under this tag. It is
            // detached, and TabInfo starts without a fragment, so the first switch to this tag
            // creates a fresh instance.
            info.fragment = (BaseFragment) fm.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                final FragmentTransaction ft = fm.beginTransaction();
                ft.detach(info.fragment);
                info.fragment = null;
                ft.commit();
            }
            tabMap.put(tag, info);
            tabHost.addTab(spec);
        }

        /**
         * Only "timo" is handled, and only its indicator visibility changes; the tab itself stays
         * in the TabHost. Other tags are ignored.
         */
        public void hideTab(String tag) {
            if (tag.equals("timo")) {
                timoIndicator.setVisibility(View.GONE);
            }
        }

        public void showTab(String tag) {
            if (tag.equals("timo")) {
                timoIndicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTabChanged(String tag) {
            final TabInfo newTab = tabMap.get(tag);
            // Does nothing for an unknown tag or for the tab that is already current, which makes
            // repeated calls from onResume harmless.
            if (currentTab != newTab && newTab != null) {
                com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                final FragmentManager fm = activity.getSupportFragmentManager();
                final FragmentTransaction ft = fm.beginTransaction();
                if (currentTab != null && currentTab.fragment != null) {
                    ft.detach(currentTab.fragment);
                }
                if (newTab != null) {
                    // The first visit instantiates the fragment class with the stored arguments
                    // and gives it the shared badge listener. Later visits reattach the kept
                    // instance, so it keeps its state between switches.
                    if (newTab.fragment == null) {
                        newTab.fragment = (BaseFragment) Fragment.instantiate(activity,
                                newTab.fragmentClass.getName(), newTab.arguments);
                        newTab.fragment.setRedPointListener(redPointListener);
                        ft.add(containerId, newTab.fragment, newTab.tag);
                    } else {
                        ft.attach(newTab.fragment);
                    }
                }

                // Each tab switch is reported as a click event with a page and item name.
                if (newTab.tag.equals("social")) {
                    ReportUtils.reportClick("feedhome", "feedtab");
                } else if (newTab.tag.equals("more")) {
                    ReportUtils.reportClick("home", "newsflow");
                } else if (newTab.tag.equals("timo")) {
                    ReportUtils.reportClick("home", "hometeemo");
                } else if (newTab.tag.equals("i")) {
                    ReportUtils.reportClick("home", "homesetting");
                }
                // The map is visible only with the timo tab; INVISIBLE keeps its layout space on
                // other tabs.
                if (newTab.tag.equals("timo")) {
                    mapContainer.setVisibility(View.VISIBLE);
                } else {
                    mapContainer.setVisibility(View.INVISIBLE);
                }
                currentTab = newTab;
                // commitAllowingStateLoss does not throw if the state was already saved.
                // executePendingTransactions then applies the change at once, so the new fragment
                // is in place when this method returns.
                ft.commitAllowingStateLoss();

                fm.executePendingTransactions();
            }
        }

        /**
         * fragment stays null until the tab is first selected.
         */
        final class TabInfo {
            private final String tag;
            private final Class<?> fragmentClass;
            private final Bundle arguments;
            private BaseFragment fragment;

            TabInfo(String tag, Class<?> clazz, Bundle args) {
                this.tag = tag;
                this.fragmentClass = clazz;
                this.arguments = args;
            }
        }

        /**
         * Produces a zero-size view for each tab, because the real tab content is a fragment
         * rather than a TabHost view.
         */
        class EmptyTabContentFactory implements TabHost.TabContentFactory {
            private Context context;

            EmptyTabContentFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumHeight(0);
                v.setMinimumWidth(0);
                return v;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // If the video player handles the back press itself, the key is not treated as an exit
            // attempt.
            if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().onBackPressd()) {
                return false;
            }
            // Exit needs two presses within 2000 ms. For example, a press at t shows the toast; a
            // press at t+1500 exits; a press at t+2500 shows the toast again and restarts the
            // window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Before finishing, the whole activity stack is closed and AppConfig.isEnabled is
                // set to false.
                ActivityStack.getInstance().exitApp(this);
                AppConfig.isEnabled = false;
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        final FragmentManager fm = getSupportFragmentManager();
        final String currentTab = tabHost.getCurrentTabTag();
        if (currentTab.equals("timo")) {
            TimoFragment fragment = (TimoFragment) fm.findFragmentByTag(currentTab);
            fragment.onClick(v);
        } else if (currentTab.equals("social")) {
            SocialFragment fragment = (SocialFragment) fm.findFragmentByTag(currentTab);
            fragment.onClick(v);
        } else if (currentTab.equals("more")) {
            NewsTabFragment fragment = (NewsTabFragment) fm.findFragmentByTag(currentTab);
            fragment.onClick(v);
        } else if (currentTab.equals("i")) {
            MyTabFragment fragment = (MyTabFragment) fm.findFragmentByTag(currentTab);
            fragment.onClick(v);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        final FragmentManager fm = getSupportFragmentManager();
        final String currentTab = tabHost.getCurrentTabTag();
        // Only the social tab receives the new intent, and only when it is the current tab.
        if (currentTab.equals("social")) {
            SocialFragment fragment = (SocialFragment) fm.findFragmentByTag(currentTab);
            fragment.handleRefreshIntent(intent);
        }

        // Stored here so that onResume, which runs after onNewIntent when the activity returns to
        // the front, can switch tabs.
        pendingTabType = intent.getStringExtra("TabType");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's registrations: the receiver, its static flag, and the push
        // registration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        VideoCallUtils.isFaceTimeApplyHomeReceiverRegisterd = false;

        PushManager.getInstance().unregister(this);

    }

    @SuppressLint("NewApi")
    public void checkDeveloperOption() {
        // Settings.Global exists from API 17 on, so older devices skip the check. A value of 1
        // means the system destroys every activity once it is left, and the dialog offers cancel
        // and a settings button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int result = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
            // warn when "don't keep activities" is switched on
            if (result == 1) {
                DialogUtils.showHandleDialogGravity(this, "由于您在手机'开发者选项'中开启了'不保留活动'选项,导致儿童智能手表部分功能无法正常使用。建议您关闭该选项。", "取消", "设置", new HomeDevSettingsListener(this), 3);
            }
        }
    }

    /**
     * A permission broadcast re-runs updateTabVisibility. A timeline broadcast refreshes the
     * social badge from the stored flag and count only, without the new-photo check that onResume
     * adds.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // handle permission notify
            if (action.equals("com.evrovan.x1.tcp.action.permission")) {
                updateTabVisibility();
            }

            // handle feeds notify
            if (action.equals("com.evrovan.x1.tcp.action.timeline_news")) {
                if (redPointListener != null) {
                    redPointListener.onRedPointChanged(
                            "social", userSession.getBoolean2(userSession.getUserId() + "_NewFeed"), userSession.getInt2(userSession.getUserId() + "_Comment_News"));
                }
            }

            if (action.equals("com.evrovan.x1.tcp.action.FEEDBACK")) {
            }
        }

    }

}
