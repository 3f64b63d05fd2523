/*
 * Runs the chat screen for one session. It loads stored messages into a list adapter, lets the
 * user send text, emotion, image and hold-to-record voice messages, and updates the list from
 * local broadcasts that carry acknowledgements, incoming messages, connection state and upload
 * progress. Outgoing messages are saved through the chat DAO and session manager, then handed to
 * the TCP service's static handler as packets with what 1 and arg1 122. Recording is driven from
 * onTouchEvent through recordState, a one-second Timer and runnables posted to handlers. A
 * proximity sensor and headset broadcasts switch voice playback between earpiece and speaker.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.ChatListAdapter;
import cn.bradalin.tmred.adapter.ExpressionPagerAdapter;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AckInfoBean;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.EmotionBean;
import cn.bradalin.tmred.bean.EmotionPackageBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.chat.EmotionManager;
import cn.bradalin.tmred.chat.NoSupportManager;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.database.SessionDao;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.PopupHelper;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ScreenUtils;
import cn.bradalin.tmred.utils.StatusBarUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.utils.VoiceRecorder;
import cn.bradalin.tmred.views.CustomViewPager;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements SensorEventListener for the proximity sensor registered in onResume, and
 * View.OnClickListener for the title icons, the share button and the push tip, which are routed
 * through onClick because this activity is passed as their listener.
 */
public class ChatViewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {
    static final String TAG = ChatViewActivity.class.getSimpleName();

    /**
     * 屏幕布局
     */
    View layoutParent;
    /**
     * 聊天信息列表
     */
    PullLoadListView chatListView;
    /**
     * 聊天列表适配器
     */
    ChatListAdapter chatAdapter;
    /**
     * Built once in initData as a RetrySendListener and handed to every ChatListAdapter this
     * screen creates, so each adapter instance reports message actions to the same callback.
     */
    private ChatListAdapter.MessageActionListener chatAdapterListener;
    /**
     * 没有聊天内容时提示
     */
    TextView emptyText;

    private RelativeLayout voiceBtnLayout;

    ToggleButton voiceToggle;
    TextView recordButton;
    EditText inputEditText;
    ToggleButton expressionToggle;
    private ImageView imageButton;
    private RelativeLayout textBtnLayout;
    private RelativeLayout shareLayout;
    private TextView shareButton;
    private LinearLayout enableLayout;
    /**
     * 表情显示区域
     */
    LinearLayout expressionPanel;
    private CustomViewPager expressionPager;
    /**
     * 表情导航（小点）
     */
    private LinearLayout emotionNavLayout;

    /**
     * 推送提醒
     */
    private RelativeLayout pushNotifyLayout;
    private TextView pushNotifyText;
    private ImageView closeNotifyIcon;
    private ImageView rightTitleIcon;
    /**
     * 不支持内容提示
     */
    RelativeLayout noSupportLayout;
    private TextView noSupportText;
    /**
     * 扬声器或听筒
     */
    private ImageView modeIcon;
    /**
     * 耳机提示
     */
    private ImageView earphoneIcon;

    /**
     * 音量图标
     */
    ImageView volumeIcon;
    private LinearLayout voiceVolumeLayout;
    private LinearLayout recordAreaLayout;
    /**
     * 录音时提示
     */
    LinearLayout recordingHintLayout;

    LinearLayout recordLoadingLayout;
    /**
     * 录音时间过短提示框
     */
    LinearLayout recordTooShortLayout;

    LinearLayout recordTooLongLayout;

    /**
     * 录音时，时间过长提示
     */
    LinearLayout recordTooLongViewLayout;

    /**
     * 倒计时
     */
    TextView countdownText;
    /**
     * 松开手指取消发送
     */
    private TextView cancelSendText;

    VoiceRecorder recorder;
    boolean recordTooShort = false;
    /**
     * Gesture state read by onTouchEvent. ACTION_DOWN only asks for the record permission when it
     * is 1, and ACTION_UP only sends or cancels a recording when it is 2. After such a release it
     * is set to -1, so presses are ignored until it is 1 again. A release in any other state
     * deletes the voice file unless the state is 1 or 3.
     */
    int recordState = 1;
    /**
     * Built as user id, underscore, recorder start time and the configured suffix. It is rebuilt
     * from recorder.startTime on every release, so it names the file for the recording that has
     * just ended.
     */
    String voiceFileName;
    View popupView;

    /**
     * Backing list shared with ChatListAdapter. onResume and the 4099 result clear and refill it
     * in place rather than replacing it, so the adapter keeps reading the same list instance after
     * a reload.
     */
    List<ChatMsgBean> chatDatas = new ArrayList<>();

    /**
     * Per-session input mode read from stateHolder in initData and saved back in exitChat. Value 1
     * makes setupChatMode show the text field and restore the saved draft.
     */
    int voiceMode;
    /**
     * 录音开始时间
     */
    long recordStartTime;
    /**
     * 录音结束时间
     */
    long recordEndTime;
    /**
     * 拍照路径
     **/
    String photoPath;
    /**
     * 拍照文件名
     **/
    static String photoFileName;
    int unusedCount;
    String unusedText;
    boolean unusedFlag;
    /**
     * 输入框文字检查：改动前的光标位置和文字，恢复文字时置位
     **/
    boolean isRestoringText;
    int selectionBeforeChange;
    String textBeforeChange;

    PopupHelper popupHelper;
    private UserInfo.Member chatMember;
    /**
     * 数据库操作类
     **/
    DatabaseOperator chatDo;
    /**
     * 聊天标题
     **/
    private String titleName;
    /**
     * Static, so closing the push tip, or getting a result back from the push settings screen,
     * keeps the tip hidden for later instances of this screen in the same process.
     */
    private static boolean showPushTip = true;
    /**
     * 表情
     */
    private EmotionPackageBean emotionPackage;
    private List<List<EmotionBean>> emotionBeans;
    /**
     * 多媒体播放的服务
     **/
    MusicService.MusicBinder musicBinder;

    /**
     * MyReceiver类 接收网络发送过来的广播.
     */
    private MyReceiver localReceiver;
    /**
     * SystemReceiver类 接收系统发送过来的广播.
     */
    private SystemReceiver systemReceiver;

    private TextView recordButtonVoice;
    /**
     * 用于展示表情
     */
    private ExpressionPagerAdapter expressionPagerAdapter;
    /**
     * 用于显示图片
     */
    private ImageLoader imageLoader;
    private AudioManager audioManager;

    /**
     * Timer whose thread runs RecordTimerTask once a second while recording. stopTimer cancels it
     * and sets it to null, because a cancelled java.util.Timer throws IllegalStateException if
     * anything is scheduled on it again.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Whole seconds elapsed, written by RecordTimerTask on the timer thread and reset to 0 by
     * stopTimer and sendVoiceMessage.
     */
    int recordSeconds = 0;
    /**
     * Created during construction on the main thread, so everything posted to it, such as the 5 s
     * overlay hide and the 600 ms state reset, runs on the UI thread.
     */
    Handler mainHandler = new Handler();
    /**
     * Assigned in initData on the main thread. RecordTimerTask posts through it to move the
     * countdown and timeout work from the timer thread to the UI thread.
     */
    private Handler uiHandler = null;
    /**
     * Arms the one-time "cannot send voice" dialog in onTouchEvent. It is cleared when the dialog
     * is shown on a press and set again on ACTION_UP.
     */
    private boolean voiceToastShown = true;

    private Vibrator vibrator;

    private SensorManager sensorManager;
    private Sensor proximitySensor;

    SessionBean session;
    boolean recordingActive = false;
    /**
     * Guards startRecording and stopRecording, so repeated starts start the recorder only once,
     * and a stop without a start returns false without touching the recorder.
     */
    private boolean recordingStarted = false;
    /**
     * Set by SystemReceiver from the headset broadcast. While it is true, onSensorChanged ignores
     * the proximity sensor.
     */
    private boolean headsetPlugged = false;
    /**
     * Counts the full reloads done in onResume. The unbound-watch notice is added only while it is
     * still 0, so it appears once per instance of the screen.
     */
    private int resumeCount;
    /**
     * 是否处于编辑分享状态
     **/
    private boolean editMode = false;
    /**
     * switchToEarpiece sets it to true and switchToSpeaker sets it to false, so it is true while
     * earpiece routing is active. onSensorChanged compares it with the sensor reading so it
     * switches only on a change.
     */
    private boolean speakerOn = false;
    /**
     * Copied from session.authorized when a Session extra is given. Value 0 disables the input
     * toggles, shows the blocking layout and adds a no-permission notice in onResume. The default
     * 1 applies to the family session that initData builds when no extra is given.
     */
    private int authorizedState = 1;
    /**
     * Used with Vibrator.vibrate and repeat index -1: wait 100 ms, vibrate for 400 ms, once.
     */
    private long[] vibratePattern = {100L, 400L};
    /**
     * Set by onActivityResult for request 4100. The platform delivers the result before onResume,
     * so the next onResume skips its full reload and then clears the flag.
     */
    private boolean refreshPending = false;
    /**
     * Set at the end of onCreate. onResume posts the scroll-to-end task only when it is true.
     */
    boolean initialized = false;
    /**
     * viewPager页面的集合
     */
    List<View> pageViews;

    int scrollCount = 0;
    private ImageView placeholderImage;

    /**
     * 多媒体录音等服务监听
     **/
    private ServiceConnection musicConnection = new ChatViewServiceConnection(this);

    /**
     * RecordTimerTask posts warnRunnable through uiHandler on the ticks at 57, 58 and 59 seconds,
     * and timeoutRunnable on the tick at exactly 60. stopRecordRunnable is posted to mainHandler
     * 300 ms after each startRecording.
     */
    Runnable warnRunnable = new ChatViewCountdownTask(this);
    Runnable timeoutRunnable = new VoiceAutoStopTask(this);
    Runnable stopRecordRunnable = new VolumeUpdateTask(this);

    @Override
    public void onCreate(Bundle bundle) {
        // The order matters. initViews finds the views that initData and setupChatMode configure,
        // and initData creates the session that setupChatMode, the receivers and onResume read.
        // initialized is set last.
        super.onCreate(bundle);
        setContentView(R.layout.chat);
        StatusBarUtils.setStatusBar(this);
        initViews();
        initData();
        setupChatMode();
        bindMusicService();
        registerReceivers();
        initialized = true;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The binder reaches musicBinder
     * through musicConnection, and onDestroy unbinds only once musicBinder is non-null.
     */
    private void bindMusicService() {
        Intent intent = new Intent(this, MusicService.class);
        this.bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only looks up views and wires the recorder callback. The list's pull-to-refresh and
     * load-more are switched off here. setupChatMode or toggleShareMode may later replace
     * recordButton with recordButtonVoice, and onTouchEvent hit-tests whichever view the field
     * holds.
     */
    public void initViews() {
        layoutParent = findViewById(R.id.layout_parent);
        rightTitleIcon = findViewById(R.id.activity_base_title_right_iv);
        noSupportLayout = findViewById(R.id.layout_no_support);
        noSupportText = findViewById(R.id.tv_no_support);
        modeIcon = findViewById(R.id.iv_icon);
        earphoneIcon = findViewById(R.id.earphone);
        chatListView = findViewById(R.id.listview);
        chatListView.setRefreshEnabled(false);
        chatListView.setLoadMoreEnabled(false);
        setupScrollListener();
        emptyText = findViewById(R.id.nochatdatas);
        voiceBtnLayout = findViewById(R.id.btnlayout0);
        recordButtonVoice = findViewById(R.id.btn_rcd0);
        textBtnLayout = findViewById(R.id.btnlayout);
        voiceToggle = findViewById(R.id.tb_change_keyboard_voice);
        recordButton = findViewById(R.id.btn_rcd);
        inputEditText = findViewById(R.id.et_text);
        expressionToggle = findViewById(R.id.tb_expression);
        imageButton = findViewById(R.id.iv_image);
        shareLayout = findViewById(R.id.layout_btn_share);
        shareButton = findViewById(R.id.btn_share);
        enableLayout = findViewById(R.id.rl_enable);
        recordButton.setOnTouchListener(new NoopTouchListener(this));
        // 表情
        expressionPanel = findViewById(R.id.layout_panel_expression);
        expressionPager = findViewById(R.id.pager_expression);
        emotionNavLayout = findViewById(R.id.layout_emotion_nav);
        // 推送提醒
        pushNotifyLayout = findViewById(R.id.layout_push_notify);
        pushNotifyText = findViewById(R.id.tv_push_notify);
        closeNotifyIcon = findViewById(R.id.iv_close_notify);

        voiceVolumeLayout = findViewById(R.id.voice_volume);
        voiceVolumeLayout.setVisibility(View.GONE);
        volumeIcon = findViewById(R.id.volume);
        popupView = findViewById(R.id.rcChat_popup);
        recordAreaLayout = findViewById(R.id.viewlayout);
        recordingHintLayout = findViewById(R.id.voice_rcd_hint_rcding);
        recordLoadingLayout = findViewById(R.id.voice_rcd_hint_loading);
        recordTooShortLayout = findViewById(R.id.voice_rcd_hint_tooshort);
        recordTooLongLayout = findViewById(R.id.voice_rcd_hint_toolong);
        recordTooLongViewLayout = findViewById(R.id.voice_rcd_hint_toolongview);
        countdownText = findViewById(R.id.countdown);
        cancelSendText = findViewById(R.id.cancelsend);
        // VoiceRecorder is obtained through getInstance, and setting the callback here makes this
        // screen the receiver of its recording events.
        recorder = VoiceRecorder.getInstance();
        recorder.setCallback(new RecordStateCallback(this));

        ScreenUtils.setBrandLogo(this, placeholderImage);
    }

    /**
     * Without a Session extra the screen opens the family group chat: chat_id is the family id and
     * type is 1. With an extra, the title prefers role_name and falls back to name when role_name
     * is blank, and the authorization state is taken from the session.
     */
    public void initData() {
        titleName = "聊天";
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        session = (SessionBean) getIntent().getSerializableExtra("Session");
        if (session == null) {
            session = new SessionBean();
            session.chat_id = stateHolder.getFamilyId();
            session.type = 1;
        } else {
            titleName = Utils.isBlank(session.role_name) ? session.name : session.role_name;
            authorizedState = session.authorized;
        }
        chatMember = MemberDeviceUtils.findMemberByUserId(session.chat_id);
        voiceMode = stateHolder.getVoiceMode(session.chat_id);
        LogUtils.d(TAG, "authorized==" + authorizedState);
        imageLoader = ImageLoader.getInstance();
        chatDo = DatabaseOperator.getInstance();
        uiHandler = new Handler();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no proximity sensor. onResume
        // registers this sensor and onSensorChanged reads its maximum range.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Empties the shared buffer of incoming messages, so MyReceiver does not drain messages
        // that were queued before this screen opened.
        AppConfig.chatMsgs.clear();
        chatListView.setCacheColorHint(Color.TRANSPARENT);
        chatListView.setSelector(R.color.transparent);
        chatAdapterListener = new RetrySendListener(this);
        popupHelper = new PopupHelper();
    }

    /**
     * Splits the emotion package into pages of 8 using subList views of the package list. For
     * example, 19 emotions give ceil(19/8f) = 3 pages covering indices 0-7, 8-15 and 16-18, and
     * the last page fills 3 of its 8 slots. Each page gets one inflated view and one navigation
     * dot. Nothing is built when the package or its list is null. It runs on every full onResume,
     * so the lists and dots are cleared and reused.
     */
    @SuppressLint("InflateParams")
    private void loadEmotionPanel() {
        emotionNavLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        if (emotionBeans == null) {
            emotionBeans = new ArrayList<List<EmotionBean>>();
        } else {
            emotionBeans.clear();
        }
        // 初始化表情
        emotionPackage = EmotionManager.getInstance().getEmotionPackage(this);
        if (emotionPackage != null && emotionPackage.emoticons != null) {
            double pageCount = Math.ceil(emotionPackage.emoticons.size() / 8f);
            for (int i = 0; i < pageCount; i++) {
                // 每页8个表情
                int fromIndex = i * 8;
                // Clamps the end index to the list size. With 19 items, page 2 gets min(24, 19) =
                // 19, so subList does not go out of bounds.
                int toIndex = ((i + 1) * 8) > emotionPackage.emoticons.size() ? emotionPackage.emoticons.size() : ((i + 1) * 8);
                List<EmotionBean> list = emotionPackage.emoticons.subList(fromIndex, toIndex);
                emotionBeans.add(list);
            }
            // 添加页面布局
            if (pageViews == null) {
                pageViews = new ArrayList<>();
            } else {
                pageViews.clear();
            }
            List<ImageView> navigateIVs = new ArrayList<ImageView>();
            for (List<EmotionBean> item : emotionBeans) {
                View childView = inflater.inflate(R.layout.pager_expression, null);
                SimpleDraweeView[] emotionIVs = new SimpleDraweeView[8];
                emotionIVs[0] = childView.findViewById(R.id.iv_emotion_1);
                emotionIVs[1] = childView.findViewById(R.id.iv_emotion_2);
                emotionIVs[2] = childView.findViewById(R.id.iv_emotion_3);
                emotionIVs[3] = childView.findViewById(R.id.iv_emotion_4);
                emotionIVs[4] = childView.findViewById(R.id.iv_emotion_5);
                emotionIVs[5] = childView.findViewById(R.id.iv_emotion_6);
                emotionIVs[6] = childView.findViewById(R.id.iv_emotion_7);
                emotionIVs[7] = childView.findViewById(R.id.iv_emotion_8);

                List<TextView> emotionDescTVs = new ArrayList<TextView>();
                emotionDescTVs.add((TextView) childView.findViewById(R.id.desc_emotion_1));
                emotionDescTVs.add((TextView) childView.findViewById(R.id.desc_emotion_2));
                emotionDescTVs.add((TextView) childView.findViewById(R.id.desc_emotion_3));
                emotionDescTVs.add((TextView) childView.findViewById(R.id.desc_emotion_4));
                emotionDescTVs.add((TextView) childView.findViewById(R.id.desc_emotion_5));
                emotionDescTVs.add((TextView) childView.findViewById(R.id.desc_emotion_6));
                emotionDescTVs.add((TextView) childView.findViewById(R.id.desc_emotion_7));
                emotionDescTVs.add((TextView) childView.findViewById(R.id.desc_emotion_8));

                for (int i = 0; i < item.size(); i++) {
                    emotionIVs[i].setVisibility(View.VISIBLE);
                    emotionIVs[i].setAspectRatio(1f);
                    // Uses static_url when it is not blank and falls back to url otherwise.
                    if (!Utils.isBlank(item.get(i).static_url)) {
                        ImageUtils.setFrescoImage(emotionIVs[i], item.get(i).static_url);
                    } else {
                        ImageUtils.setFrescoImage(emotionIVs[i], item.get(i).url);
                    }
                    emotionDescTVs.get(i).setVisibility(View.VISIBLE);
                    emotionDescTVs.get(i).setText(item.get(i).tag);
                }

                // viewpager中每一页，添加到集合里，给适配器用
                pageViews.add(childView);
                // Listeners go only on slots made visible above. Each listener captures its own
                // EmotionBean and slot index, so a tap sends that emotion and a long press gets
                // the right slot for its popup.
                for (int i = 0; i < 8; i++) {
                    if (emotionIVs[i].getVisibility() == View.VISIBLE) {
                        EmotionBean eb = item.get(i);
                        SimpleDraweeView iv = emotionIVs[i];
                        emotionIVs[i].setOnClickListener(new EmotionSendClick(this, eb));
                        emotionIVs[i].setOnLongClickListener(new EmotionLongClick(this, iv, i, eb));
                        emotionIVs[i].setOnTouchListener(new ReleaseTouchListener(this));
                    }
                }
                // 加载表情页面的时候，同时创建表情切换导航
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.selector_point_gray);
                imageView.setPadding(5, 0, 5, 0);
                emotionNavLayout.addView(imageView);
                navigateIVs.add(imageView);
            }
            // The adapter holds the same pageViews list, so after the first build
            // notifyDataSetChanged is enough to pick up the refilled pages.
            if (expressionPagerAdapter == null) {
                expressionPagerAdapter = new ExpressionPagerAdapter(pageViews);
                expressionPager.setAdapter(expressionPagerAdapter);
            } else {
                expressionPagerAdapter.notifyDataSetChanged();
            }
            // Only the first dot starts enabled, matching the pager's first page.
            // EmotionPageChangeListener receives the dot list so it can update the dots when the
            // page changes.
            for (int i = 0; i < navigateIVs.size(); i++) {
                if (i != 0) {
                    navigateIVs.get(i).setEnabled(false);
                } else {
                    navigateIVs.get(i).setEnabled(true);
                }
            }
            // 设置表情切换导航逻辑
            expressionPager.setOnPageChangeListener(new EmotionPageChangeListener(this, navigateIVs));
            expressionPager.setOnTouchListener(new EmotionPageTouchListener(this));
        }
    }

    /**
     * Picks the bubble image and the horizontal offset from the slot index. Indices 0 and 4 use
     * the left bubble shifted 10 dp left, 3 and 7 use the right bubble shifted 76 dp, and any
     * other index uses the middle bubble shifted 46 dp. The popup is anchored on the pressed view.
     */
    @SuppressLint("InflateParams")
    void showGifPopup(View view, int index, String url) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chat_gif_popview, null);
        ImageView iv_bg = contentView.findViewById(R.id.iv_bg);
        SimpleDraweeView iv_gif = contentView.findViewById(R.id.iv_gif);

        // 加载
        ImageUtils.setFrescoImage(iv_gif, url);
        switch (index) {
            case 0:
            case 4:
                iv_bg.setImageResource(R.drawable.bubble_l);
                popupHelper.setContentView(contentView);
                popupHelper.showAtOffset(view, -DensityUtils.dpToPx(10f), 0);
                break;
            case 3:
            case 7:
                iv_bg.setImageResource(R.drawable.bubble_r);
                popupHelper.setContentView(contentView);
                popupHelper.showAtOffset(view, -DensityUtils.dpToPx(76f), 0);
                break;
            default:
                iv_bg.setImageResource(R.drawable.bubble_m);
                popupHelper.setContentView(contentView);
                popupHelper.showAtOffset(view, -DensityUtils.dpToPx(46f), 0);
                break;
        }
    }

    /**
     * Family and custom group chats get the group icon. When every device is basic they show the
     * voice-only bar, and recordButton becomes recordButtonVoice so onTouchEvent measures that
     * view. Other session types keep the text bar and get the single-person icon.
     */
    private void setupChatMode() {
        setTitleLeftIv(R.drawable.btn_left, ChatViewActivity.this);
        applyTitle(titleName);
        if ((session.type == AppConfig.ChatType.FAMILYCHAT.getType()) || session.type == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()) {
            setTitleRightIv(R.drawable.selector_btn_people, ChatViewActivity.this);
            if (MemberDeviceUtils.areAllDevicesBasic()) {
                voiceBtnLayout.setVisibility(View.VISIBLE);
                textBtnLayout.setVisibility(View.GONE);
                recordButton = recordButtonVoice;
            } else {
                voiceBtnLayout.setVisibility(View.GONE);
                textBtnLayout.setVisibility(View.VISIBLE);
            }
        } else {
            voiceBtnLayout.setVisibility(View.GONE);
            textBtnLayout.setVisibility(View.VISIBLE);
            setTitleRightIv(R.drawable.selector_btn_people_one, ChatViewActivity.this);
        }
        // 请求焦点
        inputEditText.requestFocus();
        inputEditText.setFocusable(true);
        inputEditText.setOnEditorActionListener(new ChatViewEditorActionListener(this));
        inputEditText.addTextChangedListener(new ChatViewTextWatcher(this));

        // In mode 1 the text field is shown and any saved draft for this chat is restored, with
        // the emotion panel closed.
        if (voiceMode == 1) {
            voiceToggle.setChecked(true);
            recordButton.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
            inputEditText.requestFocus();
            if (!Utils.isBlank(stateHolder.getDraft(session.chat_id))) {
                inputEditText.setText(stateHolder.getDraft(session.chat_id));
            }
            expressionPanel.setVisibility(View.GONE);
        }

        // 语音键盘切换按钮事件
        voiceToggle.setOnCheckedChangeListener(new ChatViewVoiceCheckedListener(this));
        // 表情按钮点击事件
        expressionToggle.setOnCheckedChangeListener(new ChatViewKeyboardCheckedListener(this));

        // 设置软键盘弹出事件
        layoutParent.getViewTreeObserver().addOnGlobalLayoutListener(new ChatViewGlobalLayoutListener(this));

        // The image button is hidden when the chat partner owns a legacy device, or in a type 1
        // session when no member has a supported version. Otherwise it is shown.
        if (MemberDeviceUtils.hasLegacyDeviceOwnedBy(session.chat_id)) {
            imageButton.setVisibility(View.GONE);
        } else if (session.type == 1 && !MemberDeviceUtils.hasMemberWithSupportedVersion()) {
            imageButton.setVisibility(View.GONE);
        } else {
            imageButton.setVisibility(View.VISIBLE);
        }
    }

    // 传入string 判断是否有非法字符
    public static boolean hasInvalidChar(String xmlString) {
        // Stops at the first character that isValidXmlChar rejects. An empty string returns false,
        // and a null argument throws NullPointerException at length().
        boolean rt = false;
        int length = xmlString.length();
        for (int i = 0; i < length; i++) {
            if (!isValidXmlChar(xmlString.charAt(i))) {
                rt = true;
                break;
            }
        }
        return rt;
    }

    // 判断字符是否为合法字符
    private static boolean isValidXmlChar(char codePoint) {
        // Logs every character it checks. It accepts 0x0, tab, line feed, carriage return,
        // 0x20-0xD7FF and 0xE000-0xFFFD. The surrogate halves 0xD800-0xDFFF fall outside every
        // range, so text containing a character stored as a surrogate pair makes hasInvalidChar
        // return true.
        LogUtils.d(ChatViewActivity.TAG, "codePoint===" + codePoint);
        return // xml 支持特殊字符
                (codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD
                        || // 基本字符
                        (codePoint >= 0x20 && codePoint <= 0xD7FF) || (codePoint >= 0xE000 && codePoint <= 0xFFFD)
                        || // 扩展字符
                        (codePoint >= 0x10000 && codePoint <= 0x10FFFF));
    }

    /**
     * With state 0 the enable layout is shown as a disabled cover and both toggles are disabled.
     * Any other value hides the cover and enables them again.
     */
    private void applyAuthorizedState() {
        if (authorizedState == 0) {
            enableLayout.setVisibility(View.VISIBLE);
            enableLayout.setEnabled(false);
            voiceToggle.setEnabled(false);
            expressionToggle.setEnabled(false);
        } else {
            voiceToggle.setEnabled(true);
            enableLayout.setVisibility(View.GONE);
            expressionToggle.setEnabled(true);
        }
    }

    /**
     * Throttled per session. The key joins the integer type and the chat id as text, so type 1
     * with chat_id "42" gives "142". The notice shows only after NoSupportManager's next allowed
     * time for that key, records the showing, and hides itself after 5 s.
     */
    private void showNoSupportLayout(ChatMsgBean chatMsgBean) {
        long time = NoSupportManager.getInstance().getNextTime(session.type + session.chat_id);
        LogUtils.d("showNoSupportLayout", System.currentTimeMillis() + " / " + time);
        if (System.currentTimeMillis() > time) {
            pushNotifyLayout.setVisibility(View.GONE);
            noSupportLayout.setVisibility(View.VISIBLE);
            noSupportText.setText(chatMsgBean.getContent());
            NoSupportManager.getInstance().add(session.type + session.chat_id);
            mainHandler.postDelayed(new ChatViewHideOverlayTask(this), 5000);
        }
    }

    /**
     * 显示提示，5秒后隐藏
     *
     * @param msg
     */
    public void showNoSupportTip(String msg) {
        // Unlike showNoSupportLayout, nothing throttles it: every call shows the overlay and
        // schedules another hide after 5 s. onSensorChanged uses it to announce earpiece and
        // speaker switches.
        pushNotifyLayout.setVisibility(View.GONE);
        noSupportLayout.setVisibility(View.VISIBLE);
        noSupportText.setText(msg);
        mainHandler.postDelayed(new ChatViewHideOverlayRetryTask(this), 5000);
    }

    /**
     * 收起键盘
     */
    final void hideKeyboard() {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 弹出和收起键盘
     */
    final void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // isActive() with no argument is true when some view is the input method target. Only then
        // is the keyboard toggled.
        if (imm.isActive()) {
            // 显示或者隐藏输入法
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Eight in-app actions go through LocalBroadcastManager. Connectivity and headset broadcasts
     * come from the system, so they need a normal registration. onDestroy unregisters both
     * receivers.
     */
    private void registerReceivers() {
        // 实例化本地广播.
        localReceiver = new MyReceiver();

        // 实例化过滤器并设置要过滤的广播.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.ACK");
        filter.addAction("com.evrovan.x1.tcp.action.connected");
        filter.addAction("com.evrovan.x1.tcp.action.connecting");
        filter.addAction("com.evrovan.x1.tcp.action.disconnect");
        filter.addAction("com.evrovan.x1.tcp.action.chatnums");
        filter.addAction("com.evrovan.x1.tcp.action.notice.contentNotSupport");
        filter.addAction("com.evrovan.x1.tcp.action.sessionrefresh");
        filter.addAction("com.evrovan.upd.x1.chat.upload");
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);

        systemReceiver = new SystemReceiver();

        // 实例化过滤器并设置要过滤的广播.
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        systemFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(systemReceiver, systemFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full reload is skipped while messages are being selected for sharing, and once after
        // result 4100. The scroll to the end is still posted in either case.
        if (!editMode && !refreshPending) {
            // 注册传感器监听
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            ReportUtils.reportIn("talking");
            // The free-space check only warns with a toast. onTouchEvent refuses to record when
            // free space is zero or less.
            if (Utils.getSdCardFreeBytes() <= 0L) {
                Toast.makeText(ChatViewActivity.this, "SDCard已满", Toast.LENGTH_LONG).show();
            }
            stateHolder.setForegroundState(0);
            maybeShowPushTip();
            if (chatDatas != null) {
                chatDatas.clear();
            } else {
                chatDatas = new ArrayList<>();
            }
            // Reloads this session's stored messages. The notices appended below are added only to
            // the in-memory list and are never saved.
            List<ChatMsgBean> chatDatas2 = ChatMsgDao.getInstance().queryMessages(session.chat_id, session.type.intValue(), stateHolder.getUserId());
            if (chatDatas2 != null) {
                chatDatas.addAll(chatDatas2);
            }

            applyAuthorizedState();

            // Looked up again on every resume, so the notices and the length filter follow the
            // current membership.
            chatMember = MemberDeviceUtils.findMemberByUserId(session.chat_id);
            // 解除绑定
            if (resumeCount == 0 && session.type == 2 && chatMember != null && chatMember.role_type == 1 && !chatMember.binded.equals("1")) {
                ChatMsgBean chatMsgBean = new ChatMsgBean();
                chatMsgBean.setNotice_type("contentNotSupport");
                chatMsgBean.setContent("手表已解除绑定，无法与宝贝互动");
                chatMsgBean.setChattype(3);
                chatMsgBean.setServicestamp(System.currentTimeMillis());
                chatDatas.add(chatMsgBean);
                voiceToggle.setEnabled(false);
                expressionToggle.setEnabled(false);
                recordButton.setEnabled(false);
                recordButtonVoice.setEnabled(false);
                inputEditText.setEnabled(false);
                imageButton.setEnabled(false);
                enableLayout.setVisibility(View.VISIBLE);
                enableLayout.setEnabled(false);
            }
            // A type 1 session with no bound role 1 member disables input the same way but adds no
            // notice.
            if (session.type == 1 && MemberDeviceUtils.countBoundRole1Members() == 0) {
                voiceToggle.setEnabled(false);
                expressionToggle.setEnabled(false);
                recordButton.setEnabled(false);
                recordButtonVoice.setEnabled(false);
                inputEditText.setEnabled(false);
                imageButton.setEnabled(false);
                enableLayout.setVisibility(View.VISIBLE);
                enableLayout.setEnabled(false);
            }
            // A single chat whose partner is no longer found among the members gets a "left the
            // family" notice and loses its input.
            if (chatMember == null && session.type == 2) {
                ChatMsgBean chatMsgBean = new ChatMsgBean();
                chatMsgBean.setNotice_type("contentNotSupport");
                chatMsgBean.setContent("此家长已离开家庭");
                chatMsgBean.setChattype(3);
                chatMsgBean.setServicestamp(System.currentTimeMillis());
                chatDatas.add(chatMsgBean);
                voiceToggle.setEnabled(false);
                expressionToggle.setEnabled(false);
                recordButton.setEnabled(false);
                recordButtonVoice.setEnabled(false);
                inputEditText.setEnabled(false);
                imageButton.setEnabled(false);
                enableLayout.setVisibility(View.VISIBLE);
                enableLayout.setEnabled(false);
            }
            // 无权限聊天
            if (authorizedState == 0) {
                ChatMsgBean chatMsgBean = new ChatMsgBean();
                chatMsgBean.setNotice_type("noPermissionForChat");
                chatMsgBean.setContent((!Utils.isBlank(session.role_name) ? session.role_name : session.name) + "的聊天权限已关闭");
                chatMsgBean.setChattype(3);
                chatMsgBean.setServicestamp(System.currentTimeMillis());
                chatDatas.add(chatMsgBean);

                voiceToggle.setEnabled(false);
                expressionToggle.setEnabled(false);
                recordButton.setEnabled(false);
                recordButtonVoice.setEnabled(false);
                inputEditText.setEnabled(false);
                imageButton.setEnabled(false);
            }
            // Runs after chatMember has been refreshed, because the limit depends on the partner's
            // role and device model.
            applyInputLengthFilter();
            // The appended notices count as content, so a blocked chat hides the empty hint. The
            // hint text depends on the chat: a role 1 member, the family group, or any other
            // member.
            if (chatDatas == null || chatDatas.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                if (MemberDeviceUtils.isRole1Member(session.chat_id)) {
                    emptyText.setText(R.string.chatnobaby);
                } else if (stateHolder.getFamilyId().equals(session.chat_id)) {
                    emptyText.setText(R.string.chatnogroup);
                } else {
                    emptyText.setText(R.string.chatnomember);
                }
                chatListView.setLoadMoreEnabled(false);
                if (session.type == AppConfig.ChatType.FAMILYCHAT.getType() || session.type == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()) {
                    setTitleRightIv(R.drawable.selector_btn_people, ChatViewActivity.this);
                } else {
                    setTitleRightIv(R.drawable.selector_btn_people_one, ChatViewActivity.this);
                }
            } else {
                emptyText.setVisibility(View.GONE);
                if (session.type == AppConfig.ChatType.FAMILYCHAT.getType() || session.type == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()) {
                    setTitleRightIv(R.drawable.selector_btn_people, ChatViewActivity.this);
                } else {
                    setTitleRightIv(R.drawable.selector_btn_people_one, ChatViewActivity.this);
                }
            }
            // The adapter is created once and given the volume bar. Later resumes stop any playing
            // voice before the list is redrawn, because the items behind the positions may have
            // changed.
            if (chatAdapter == null) {
                chatAdapter = new ChatListAdapter(this, ChatViewActivity.this, chatDatas, shareButton, chatListView, chatAdapterListener);
                chatListView.setAdapter(chatAdapter);
                chatAdapter.setBottomBar(voiceVolumeLayout);
            } else {
                chatAdapter.stopPlaying();
            }
            chatAdapter.notifyDataSetChanged();

            // setTalkerId runs after the adapter is sure to exist.
            loadEmotionPanel();
            resumeCount++;
            chatAdapter.setTalkerId(session.chat_id);
        }
        // Posted so the scroll runs after the list has laid out the new items.
        if (initialized) {
            chatListView.post(new ChatViewScrollToEndTask(this));
        }
        refreshPending = false;
    }

    @Override
    public void onPause() {
        // Clears the unread count on every pause, because the messages were on screen. The sensor
        // is unregistered and any recording is stopped so neither continues in the background.
        // Playback is stopped and the recording popup is hidden.
        SessionDao.getInstance().clearUnreadCount(session.chat_id, session.type.intValue(), stateHolder.getUserId());
        // 注销传感器监听
        sensorManager.unregisterListener(this);
        super.onPause();
        ReportUtils.reportOut("talking");
        stopRecording();
        chatAdapter.stopPlaying();
        popupView.setVisibility(View.GONE);
    }

    /**
     * 启动计时器
     */
    private void startTimer() {
        // The first tick comes after 1 s, then one every 1 s. The existing task is always
        // cancelled and replaced, because a TimerTask can be scheduled only once, and this keeps a
        // second start from leaving two tasks running on the timer.
        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new RecordTimerTask();
        }

        if (timer != null && task != null) {
            task.cancel();
            task = new RecordTimerTask();
            // 启动1秒计时
            timer.schedule(task, 1000, 1000);
        }
    }

    /**
     * 停止计时器，并清空计时记录
     */
    private void stopTimer() {
        // Cancels both the timer and the task and resets the seconds to 0, so the next startTimer
        // builds a new timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }

        recordSeconds = 0;
    }

    final void resetRecordUi() {
    }

    private void setupScrollListener() {
        // PauseOnScrollListener with both flags true pauses image loading while the list is
        // scrolled or flung and resumes it afterwards.
        chatListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv: {
                // Back from edit mode asks for confirmation only when messages are selected. Edit
                // mode is handled here only while the chat is authorized and input is not blocked;
                // otherwise the screen exits.
                if (editMode && authorizedState == 1 && enableLayout.getVisibility() == View.GONE) {
                    if (chatAdapter.getSelectedMessages().size() > 0) {
                        showExitEditDialog();
                    } else {
                        toggleShareMode();
                    }
                } else {
                    exitChat();
                }
                break;
            }
            // Outside edit mode this opens the detail screen matching the session type with
            // request 4099, whose result may rename the title and reload the messages.
            case R.id.activity_base_title_right_iv: {
                if (!editMode) {
                    Intent intent = new Intent();
                    if (session.type == AppConfig.ChatType.FAMILYCHAT.getType()) {
                        intent.setClass(ChatViewActivity.this, ChatGroupDetailActivity.class);
                    } else if (session.type == AppConfig.ChatType.SINGLECHAT.getType()) {
                        intent.setClass(ChatViewActivity.this, ChatSingleDetailActivity.class);
                    } else if (session.type == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()) {
                        intent.setClass(ChatViewActivity.this, ChatGroupCustomActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Session", session);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4099);
                    ReportUtils.reportClick("talking", "sessionprofile");
                } else {
                    // 编辑模式
                    ReportUtils.reportClick("talking", "talkeditshare");
                    // 停止语音
                    chatAdapter.stopPlaying();
                    if (editMode && chatAdapter.getSelectedMessages().size() > 0) {
                        showExitEditDialog();
                    } else {
                        toggleShareMode();
                    }
                }
                break;
            }
            case R.id.iv_close: {
                noSupportLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_image:
                // Operator precedence groups this as (family and bound) or single or custom group,
                // so an unbound family chat gets the "unused" dialog instead.
                if (session.type == AppConfig.ChatType.FAMILYCHAT.getType() && AppConfig.allUserInfo.isBind == 1
                        || session.type == AppConfig.ChatType.SINGLECHAT.getType() || session.type == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()) {
                    showAddImageDialog();
                } else {
                    showServerUnusedDialog(ChatViewActivity.this, R.string.noteemonovoice);
                }
                break;
            case R.id.btn_share:
                // Opens the preview only with at least one selection. The list is cast to
                // Serializable for the extra, so the adapter must return a serializable list.
                if (editMode && chatAdapter.getSelectedMessages().size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(ChatViewActivity.this, ShareVoicePreviewActivity.class);
                    intent.putExtra("choicelist", (Serializable) chatAdapter.getSelectedMessages());
                    startActivity(intent);
                }
                break;
            case R.id.layout_push_notify: {
                // 点击推送提醒
                ReportUtils.reportClick("talking", "talkpushtips");
                Intent intent = new Intent();
                intent.setClass(this, SetPushActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.iv_close_notify:
                // 关闭推送提醒
                pushNotifyLayout.setVisibility(View.GONE);
                // Clearing the static flag keeps the tip hidden for later opens of the screen as
                // well.
                showPushTip = false;
                break;
            case R.id.layout_no_support:
                noSupportLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 添加图片对话框
     */
    public void showAddImageDialog() {
        // The pop_set_portrait layout is reused with its title replaced. Each of the two rows gets
        // a handler that is given the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // 注意此处要放在show之后 否则会报异常
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口内容
        window.setContentView(R.layout.pop_set_portrait);
        // 设置Gravity
        window.setGravity(Gravity.CENTER);
        TextView title = window.findViewById(R.id.title);
        title.setText("添加图片");
        RelativeLayout layout1 = window.findViewById(R.id.layout1);
        RelativeLayout layout2 = window.findViewById(R.id.layout2);

        layout1.setOnClickListener(new CameraPermissionClick(this, dialog));
        layout2.setOnClickListener(new PhotoChooseClick(this, dialog));
    }

    /**
     * Used only when messages are selected. The dialog ignores back presses and outside taps, so
     * the user must choose; the OK button is relabelled to "exit" and given the handler that
     * clears the selection.
     */
    @SuppressLint("InflateParams")
    private void showExitEditDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.handledialog, null);
        TextView delDesc = view.findViewById(R.id.content);
        delDesc.setText("退出此次编辑？");
        window.setContentView(view);
        TextView btnOK = window.findViewById(R.id.btn_ok);
        btnOK.setText("退出");
        btnOK.setOnClickListener(new ClearAndDismissClick(this, dialog));

        TextView btnCancel = window.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new CloseDialogClick(this, dialog));
    }

    /**
     * 切换分享和取消状态
     */
    public void toggleShareMode() {
        // Flips editMode and swaps the bottom bars. Entering hides both input bars and the title
        // icon, shows the share bar, and routes clicks on recordButtonVoice to onClick. Leaving
        // chooses the voice bar for a type 1 session with only basic devices, and otherwise shows
        // the text bar and points recordButton back at btn_rcd.
        editMode = !editMode;
        if (editMode) {
            textBtnLayout.setVisibility(View.GONE);
            voiceBtnLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
            recordButtonVoice.setOnClickListener(this);
            recordButton = recordButtonVoice;
            getTitleRightIv().setVisibility(View.INVISIBLE);

            updateShareBar("分享语音", R.drawable.ic_cancel_btn, R.drawable.next_btn, "#73ae00",
                    editMode, "确定");
        } else {
            shareLayout.setVisibility(View.GONE);
            if (session.type == 1 && MemberDeviceUtils.areAllDevicesBasic()) {
                voiceBtnLayout.setVisibility(View.VISIBLE);
                textBtnLayout.setVisibility(View.GONE);
            } else {
                voiceBtnLayout.setVisibility(View.GONE);
                textBtnLayout.setVisibility(View.VISIBLE);
                recordButton = findViewById(R.id.btn_rcd);
            }
            recordButton.setClickable(false);
            getTitleRightIv().setVisibility(View.VISIBLE);

            int rightIconDrawableId = session.type == AppConfig.ChatType.FAMILYCHAT.getType() || session.type == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()
                    ? R.drawable.selector_btn_people : R.drawable.selector_btn_people_one;
            updateShareBar(titleName, rightIconDrawableId, R.drawable.chat_gray_btn, "#333333",
                    editMode, "按住说话");
        }
    }

    /**
     * Applies the title, the right icon and the share button style for the mode being entered, and
     * passes the mode flag to the adapter so it shows or hides selection.
     */
    private void updateShareBar(String title, int rightDrawableId, int shareButtonBackRes, String shareButtonColor, boolean property, String shareButtonText) {
        setTitleRightIv(rightDrawableId, this);
        applyTitle(title);
        shareButton.setTextColor(Color.parseColor(shareButtonColor));
        shareButton.setText(shareButtonText);
        shareButton.setBackgroundResource(shareButtonBackRes);
        chatAdapter.setSelectMode(property);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // 点击输入框区域的时候才会弹出键盘
        if (event.getAction() == MotionEvent.ACTION_UP) {// 弹起
            // Runs before any child view sees the event. A release outside the text field hides
            // the keyboard. A release on the text field closes the emotion panel, so the keyboard
            // and the panel are not open together.
            if (isTouchOutside(inputEditText, event, true)) {
                hideKeyboard();
            } else {
                expressionPanel.setVisibility(View.GONE);
                expressionToggle.setChecked(false);
            }
            // A release inside the chat list also closes the panel, and tags the toggle with "1"
            // before unchecking it.
            if (!isTouchOutside(chatListView, event, false)) {
                expressionPanel.setVisibility(View.GONE);
                expressionToggle.setTag("1");
                expressionToggle.setChecked(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断触摸点是否在控件之外
     *
     * @param view
     * @param event
     * @return
     */
    private boolean isTouchOutside(View view, MotionEvent event, boolean louchType) {
        // Gives true when the point lies on or beyond any edge of the view. For a view at left 0
        // and width 100, x = 0 and x = 100 are both outside and x = 50 is inside. With louchType
        // true, only an EditText is tested, and any other view gives false.
        if (view != null && (!louchType || (louchType && view instanceof EditText))) {
            // 获取屏幕位置
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Receives only touches that no child view consumed. Outside edit mode it hides the volume
     * bar, and it returns false without calling super when storage is missing or full. Recording
     * is handled only in a bound family chat, an authorized single chat whose partner still
     * exists, or any custom group chat.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Cap in seconds for the duration stored on a voice message.
        int minTimeLag = 60;

        boolean result = false;

        if (!editMode) {
            // 底部录音控制区域
            voiceVolumeLayout.setVisibility(View.GONE);
            if (!CropImageHelper.isStorageAvailable()) {
                UiHelper.showShortToast("未找到存储卡！");
                return result;
            }
            if (Utils.getSdCardFreeBytes() <= 0L) {
                UiHelper.showToast("SDCard已满！");
                return result;
            }
            int buttonRcdLocation[] = new int[2];
            recordButton.getLocationInWindow(buttonRcdLocation);
            int recordingbutton_y = buttonRcdLocation[1];
            int recordingbutton_x = buttonRcdLocation[0];
            int locationPopupView[] = new int[2];
            recordAreaLayout.getLocationInWindow(locationPopupView);
            int popupview_y = locationPopupView[1];
            if ((session.type == AppConfig.ChatType.FAMILYCHAT.getType() && AppConfig.allUserInfo.isBind == 1) || (session.type == AppConfig.ChatType.SINGLECHAT.getType() && authorizedState == 1 && MemberDeviceUtils.findMemberByUserId(session.chat_id) != null) || session.type == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtils.d("#1", "ACTION_DOWN");
                    // 按下，被按住
                    if (recordState == 1) {
                        LogUtils.d("ACTION_DOWN", "ACTION_DOWN , flag=1");
                        chatAdapter.stopPlaying();

                        if (CropImageHelper.isStorageAvailable()) {
                            File popViewpath = new File(AppConfig.soundDir);
                            if (!popViewpath.exists()) {
                                popViewpath.mkdir();
                            }
                        }
                        // Only a press inside the current record button's bounds requests
                        // RECORD_AUDIO, and RecordPermissionCallback receives the result.
                        if (event.getY() > recordingbutton_y
                                && event.getY() <= recordingbutton_y
                                + recordButton.getHeight()
                                && event.getX() > recordingbutton_x
                                && event.getX() <= recordingbutton_x
                                + recordButton.getWidth()) {
                            PermissionUtils.with(AppContextLike.getContext())
                                    .requestPermission(this, new RecordPermissionCallback(this), "android.permission.RECORD_AUDIO");
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    LogUtils.d("ACTION_UP", "ACTION_UP");
                    // 抬起
                    if (recordState == 2) {
                        LogUtils.d("ACTION_UP", "ACTION_UP , flag = 2");
                        boolean stop = stopRecording();
                        // This is the cancel zone: anything above the bottom of the recording area
                        // plus 30 px. With the area at y = 400 and 300 px tall, a release at y =
                        // 730 or less cancels and deletes the file.
                        if (event.getY() <= (popupview_y + recordAreaLayout.getHeight() + 30)) {
                            // 手指上滑到录音区域，取消发送
                            popupView.setVisibility(View.GONE);
                            recordStartTime = recorder.startTime;
                            voiceFileName = getLocalString("userid", "") + "_" + recordStartTime + AppConfig.amrIniSuffix;
                            File file = new File(AppConfig.soundDir + voiceFileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            LogUtils.d("ACTION_UP", "flag = 2，在按钮上手指弹起");
                            recordStartTime = recorder.startTime;
                            voiceFileName = getLocalString("userid", "") + "_" + recorder.startTime + AppConfig.amrIniSuffix;
                            recordingHintLayout.setVisibility(View.GONE);
                            recordEndTime = System.currentTimeMillis();
                            // Whole seconds between the recorder's start time and now. A 1.8 s
                            // hold gives 1 and is sent; a 0.9 s hold gives 0 and takes the
                            // too-short path.
                            int seconds = (int) ((recordEndTime - recordStartTime) / 1000);
                            // The message is sent only if the recorder was still recording, at
                            // least one second passed, and the stop succeeded. A failed stop
                            // resets the recorder and offers the record guide instead.
                            if (recorder.isRecording && seconds >= 1) {
                                popupView.setVisibility(View.GONE);
                                if (stop) {
                                    LogUtils.d("###", "手指正常弹起后录制完成stop,更新界面并send");

                                    ChatMsgBean chatMsgBean = new ChatMsgBean();
                                    long nowTime = System.currentTimeMillis();
                                    chatMsgBean.setIcon(AppConfig.allUserInfo.userIcon);
                                    // The message id is the user id, an underscore and the send
                                    // time. The ACK receiver matches acknowledgements against this
                                    // id.
                                    chatMsgBean.setId(getLocalString("userid", "") + "_" + nowTime);
                                    chatMsgBean.setDate(TimeUtils.formatDateTime(recordStartTime));
                                    chatMsgBean.setUserid(getLocalString("userid", ""));
                                    chatMsgBean.setLoginuserid(getLocalString("userid", ""));
                                    chatMsgBean.setChattype(1);
                                    chatMsgBean.setInsertstamp(nowTime);
                                    chatMsgBean.setServicestamp(recordStartTime);
                                    chatMsgBean.setChatsendflag(0);
                                    chatMsgBean.setName(AppConfig.allUserInfo.userName);
                                    chatMsgBean.setMsgType(false);
                                    // Both fields are capped at minTimeLag. A 65 s recording
                                    // stores "60" and 60, and a 12 s recording stores "12" and 12.
                                    chatMsgBean.setTime((seconds >= minTimeLag ? minTimeLag : seconds) + "");
                                    chatMsgBean.setLength(seconds < minTimeLag ? seconds : minTimeLag);
                                    chatMsgBean.setReadflag(true);
                                    chatMsgBean.setContent(AppConfig.soundDir + voiceFileName);
                                    chatMsgBean.setServicestamp(recordStartTime);
                                    chatMsgBean.setFamilyid(getLocalString("familyid", ""));
                                    chatMsgBean.setChatStyle(session.type);
                                    chatMsgBean.setToId(session.chat_id);
                                    // The message is stored first, then appended and shown at the
                                    // bottom, and only then sent, so it is already on screen and
                                    // in the database before any acknowledgement arrives.
                                    chatDo.insertChatMsg(chatMsgBean);
                                    chatDatas.add(chatMsgBean);
                                    chatAdapter.notifyDataSetChanged();
                                    resetRecordUi();
                                    emptyText.setVisibility(View.GONE);
                                    chatListView.setSelection(chatListView.getCount() - 1);
                                    sendVoiceMessage(chatMsgBean);
                                } else {
                                    resetRecordAndGuide();
                                }
                            } else {
                                // 录音过短提示框
                                recordTooShort = true;
                                File file = new File(AppConfig.soundDir + voiceFileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                                recordLoadingLayout.setVisibility(View.GONE);
                                recordingHintLayout.setVisibility(View.GONE);
                                recordTooShortLayout.setVisibility(View.VISIBLE);
                                mainHandler.postDelayed(new HideVoiceHintTask(this), 500);
                            }
                        }
                        // Set to -1 after any release in state 2, so ACTION_DOWN, which requires
                        // 1, does nothing until the state changes again.
                        recordState = -1;
                        mainHandler.postDelayed(new ResetFlagAfterReleaseTask(this), 600);
                    } else {
                        // 其他状态的操作
                        stopRecording();
                        popupView.setVisibility(View.GONE);
                        recordStartTime = recorder.startTime;
                        voiceFileName = getLocalString("userid", "") + "_" + recordStartTime + AppConfig.amrIniSuffix;
                        File file = new File(AppConfig.soundDir + voiceFileName);
                        if (file.exists()) {
                            if (recordState != 1 && recordState != 3) {
                                file.delete();
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // While the finger moves inside the cancel zone, the icon and its tag switch
                    // to "cancel"; outside it they switch back to "recording". The 30 px margin
                    // matches the one used on release.
                    if (event.getY() <= (popupview_y + recordAreaLayout.getHeight() + 30)) {
                        // 手指上滑到录音区域内
                        volumeIcon.setImageResource(R.drawable.ic_tips_cancel);
                        volumeIcon.setTag("cancel");
                        cancelSendText.setText("松开手指，取消发送");
                    } else {
                        volumeIcon.setImageResource(R.drawable.ic_tips_volume1);
                        volumeIcon.setTag("recording");
                        cancelSendText.setText("手指上滑，取消发送");
                    }
                }
            } else if (event.getY() > recordingbutton_y
                    && event.getY() <= recordingbutton_y + recordButton.getHeight()
                    && event.getX() > recordingbutton_x
                    && event.getX() <= recordingbutton_x + recordButton.getWidth()) {
                // 不能发语音时提示一次
                if (voiceToastShown && session.type == AppConfig.ChatType.FAMILYCHAT.getType()) {
                    // Cleared before the dialog is shown, so further events in the same press do
                    // not open more dialogs, and ACTION_UP sets it again. In other session types
                    // only the ACTION_UP branch can run here, so no dialog appears.
                    voiceToastShown = false;
                    showServerUnusedDialog(this, R.string.noteemonovoice);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    voiceToastShown = true;
                }
            }
        }
        result = super.onTouchEvent(event);
        return result;
    }

    /**
     * 提示录音设置
     */
    @SuppressLint("InflateParams")
    public void showServerUnusedDialog(Context context, int resId) {
        // A null context shows nothing. The dialog is shown before its content view is set.
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            Window window = dialog.getWindow();
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.serverunused, null);
            window.setContentView(contentView);
            // 为按钮绑定点击事件监听器
            TextView clear = window.findViewById(R.id.btn_cancel);
            clear.setOnClickListener(new CloseDialogOnClick(this, dialog));
        }
    }

    /**
     * The voice conversion runs first and its result is only logged. The session record is saved,
     * and the file is then read back and sent as the payload appended to a type 122 packet. A null
     * read sends nothing and skips notifyMessageSent. Any exception, including
     * NumberFormatException from a non-numeric user or target id, is printed and the message is
     * not sent.
     */
    void sendVoiceMessage(ChatMsgBean chatMsgBean) {
        boolean converted = Utils.convertVoice("" + chatMsgBean.getServicestamp());
        SessionManager.getInstance().saveChatMessageWithMembers(chatMsgBean, "");
        Utils.writeLogIfSpace(TAG + "转码结果：" + converted);
        recordSeconds = 0;
        // 给服务先发消息
        JSONObject jsonObject = new JSONObject();
        try {
            byte[] voicedata = FileUtils.readFileBytes(chatMsgBean.getContent());
            if (voicedata != null) {
                Utils.writeLogIfSpace(TAG + "sendVoide() 发送语音文件名=====" + chatMsgBean.getContent() + ",语音文件长度===" + voicedata.length);
                jsonObject.put("id", chatMsgBean.getId());
                jsonObject.put("chat_type", session.type);
                jsonObject.put("content_type", chatMsgBean.getChattypeForServer());
                jsonObject.put("from_user_id", Long.valueOf(chatMsgBean.getUserid()));
                jsonObject.put("to_id", Long.valueOf(chatMsgBean.getToId()));
                jsonObject.put("stamp", System.currentTimeMillis());
                JSONObject contentObject = new JSONObject();
                contentObject.put("voice_length", chatMsgBean.getLength());
                jsonObject.put("content", contentObject);
                // The JSON header and the raw voice bytes go into one packet of type 122, the same
                // type the ACK receiver checks for.
                byte[] data = Utils.buildPacketWithExtra(122, jsonObject, voicedata);
                // TCPService.tcpHandler is a static handler and must exist before any send. what 1
                // hands it a packet that is already built.
                Message msg = TCPService.tcpHandler.obtainMessage();
                // 设置消息
                msg.what = 1;
                msg.arg1 = 122;
                msg.obj = data;
                TCPService.tcpHandler.sendMessage(msg);
                Utils.writeLogIfSpace("send chat data----userid:" + stateHolder.getUserId() + "\n type:" + chatMsgBean.getChattypeForServer() + "\n parsedata:" + jsonObject.toString());

                notifyMessageSent(chatMsgBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same envelope as the voice packet, with content {text} and no payload bytes. It
     * does not save the message itself.
     */
    void sendTextMessage(ChatMsgBean chatMsgBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", chatMsgBean.getId());
            jsonObject.put("chat_type", session.type);
            jsonObject.put("content_type", chatMsgBean.getChattypeForServer());
            jsonObject.put("from_user_id", Long.valueOf(chatMsgBean.getUserid()));
            jsonObject.put("to_id", Long.valueOf(chatMsgBean.getToId()));
            jsonObject.put("stamp", System.currentTimeMillis());
            JSONObject contentObject = new JSONObject();
            contentObject.put("text", chatMsgBean.getContent());
            jsonObject.put("content", contentObject);
            byte[] data = Utils.buildPacketWithExtra(122, jsonObject, null);
            Message msg = TCPService.tcpHandler.obtainMessage();
            // 设置消息
            msg.what = 1;
            msg.arg1 = 122;
            msg.obj = data;
            TCPService.tcpHandler.sendMessage(msg);
            Utils.writeLogIfSpace("send chat data----userid:" + stateHolder.getUserId() + "\n type:" + chatMsgBean.getChattypeForServer() + "\n parsedata:" + jsonObject.toString());
            notifyMessageSent(chatMsgBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送表情消息
     *
     * @param chatMsgBean
     */
    final void sendEmotionMessage(ChatMsgBean chatMsgBean) {
        // Sends only the emotion id in content, so the receiver resolves the image from its own
        // emotion data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", chatMsgBean.getId());
            jsonObject.put("chat_type", session.type);
            jsonObject.put("content_type", chatMsgBean.getChattypeForServer());
            jsonObject.put("from_user_id", Long.valueOf(chatMsgBean.getUserid()));
            jsonObject.put("to_id", Long.valueOf(chatMsgBean.getToId()));
            jsonObject.put("stamp", System.currentTimeMillis());
            JSONObject contentObject = new JSONObject();
            contentObject.put("id", chatMsgBean.getEmotion_id());
            jsonObject.put("content", contentObject);
            byte[] data = Utils.buildPacketWithExtra(122, jsonObject, null);
            Message msg = TCPService.tcpHandler.obtainMessage();
            // 设置消息
            msg.what = 1;
            msg.arg1 = 122;
            msg.obj = data;
            TCPService.tcpHandler.sendMessage(msg);
            Utils.writeLogIfSpace("send chat data----userid:" + stateHolder.getUserId() + "\n type:" + chatMsgBean.getChattypeForServer() + "\n parsedata:" + jsonObject.toString());
            notifyMessageSent(chatMsgBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an image message (chattype 111) with progress "0" and the image size read from the
     * file, then saves and appends it. Online, the position is the adapter's last index, which is
     * this message, and a worker thread takes over. Offline, the bean is queued on the TCP
     * handler. Both paths end with notifyMessageSent.
     */
    private void sendImagePath(String imagePath) {
        ChatMsgBean chatMsgBean = new ChatMsgBean();
        long nowTime = System.currentTimeMillis();
        chatMsgBean.setIcon(AppConfig.allUserInfo.userIcon);
        chatMsgBean.setId(getLocalString("userid", "") + "_" + nowTime);
        chatMsgBean.setDate(TimeUtils.formatDateTime(nowTime));
        chatMsgBean.setUserid(getLocalString("userid", ""));
        chatMsgBean.setLoginuserid(getLocalString("userid", ""));
        chatMsgBean.setChattype(111);
        chatMsgBean.setInsertstamp(nowTime);
        chatMsgBean.setServicestamp(nowTime);
        chatMsgBean.setChatsendflag(0);
        chatMsgBean.setName(AppConfig.allUserInfo.userName);
        chatMsgBean.setMsgType(false);
        chatMsgBean.setFamilyid(getLocalString("familyid", ""));
        chatMsgBean.setUrl(imagePath);
        chatMsgBean.setImage_progress("0");
        chatMsgBean.setChatStyle(session.type);
        chatMsgBean.setToId(session.chat_id);
        chatMsgBean.setHeight(ImageUtils.getImageHeight(imagePath));
        chatMsgBean.setWidth(ImageUtils.getImageWidth(imagePath));
        addMessageToList(chatMsgBean);
        if (NetworkUtils.isConnected()) {
            chatMsgBean.setPoisition(chatAdapter.getCount() - 1);
            new Thread(new SaveMessageTask(this, chatMsgBean)).start();
        } else {
            queueMessage(chatMsgBean);
        }
        notifyMessageSent(chatMsgBean);
    }

    // 图片上传
    private void sendOrUploadImage(ChatMsgBean chatMsgBean, int poistion) {
        // A blank small or large URL means the image still has to be uploaded, so a worker thread
        // gets the position for progress updates. When both URLs exist it is sent at once, and -1
        // tells sendImageMessage to skip the progress update.
        if (Utils.isBlank(chatMsgBean.getSmall_url()) || Utils.isBlank(chatMsgBean.getLarge_url())) {
            chatMsgBean.setPoisition(poistion);
            new Thread(new SendMessageTask(this, chatMsgBean)).start();
        } else {
            sendImageMessage(chatMsgBean, -1);
        }
        notifyMessageSent(chatMsgBean);
    }

    /**
     * 发送已上传图片的消息
     *
     * @param chatMsgBean
     */
    void sendImageMessage(ChatMsgBean chatMsgBean, int poistion) {
        // 首先保存本地数据库
        ChatMsgDao.getInstance().saveChat(chatMsgBean);

        // The message is saved to both the chat table and the session tables before sending. The
        // list entry with the same id is then replaced by this bean so the row shows the uploaded
        // data.
        SessionManager.getInstance().saveChatMessageWithMembers(chatMsgBean, session.getMembers());
        // 更新列表消息
        for (int i = 0; i < chatDatas.size(); i++) {
            // Only the first entry with a matching id is replaced. Every list item needs a
            // non-null id here.
            if (chatDatas.get(i).getId().equals(chatMsgBean.getId())) {
                chatDatas.set(i, chatMsgBean);
                break;
            }
        }

        emptyText.setVisibility(View.GONE);
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("id", chatMsgBean.getId());
            msgObj.put("chat_type", session.type);
            msgObj.put("content_type", chatMsgBean.getChattypeForServer());
            msgObj.put("from_user_id", Long.valueOf(chatMsgBean.getUserid()));
            msgObj.put("to_id", Long.valueOf(chatMsgBean.getToId()));
            msgObj.put("stamp", System.currentTimeMillis());
            JSONObject contentObj = new JSONObject();
            contentObj.put("image_id", chatMsgBean.getImage_id());
            msgObj.put("content", contentObj);
            byte[] data = Utils.buildPacketWithExtra(122, msgObj, null);
            Message msg = TCPService.tcpHandler.obtainMessage();
            // 设置消息
            msg.what = 1;
            msg.arg1 = 122;
            msg.obj = data;
            TCPService.tcpHandler.sendMessage(msg);
            Utils.writeLogIfSpace("send chat data----userid:" + stateHolder.getUserId() + "\n type:" + chatMsgBean.getChattypeForServer() + "\n parsedata:" + msgObj.toString());

            // UI层处理
            if (poistion != -1) {
                // Runs only for a real list position; callers pass -1 to skip it.
                mainHandler.post(new UploadProgressTask(this, poistion));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将消息放入发送队列
     *
     * @param msgText
     */
    public void queueMessage(ChatMsgBean msgText) {
        // what 1000 hands the TCP handler the message bean itself instead of a built packet. It is
        // used for offline image sends and after an upload completes.
        Message message = TCPService.tcpHandler.obtainMessage();
        // 设置消息
        message.what = 1000;
        message.arg1 = 122;
        message.obj = msgText;
        TCPService.tcpHandler.sendMessage(message);
    }

    /**
     * handSet decides whether the message is also saved to the chat and session tables before it
     * is appended. The adapter is created here if onResume has not created it yet.
     */
    private void addChatMessage(ChatMsgBean chatMsgBean, boolean handSet) {
        if (handSet) {
            ChatMsgDao.getInstance().saveChat(chatMsgBean);
            // 保存到会话及会话成员表
            SessionManager.getInstance().saveChatMessageWithMembers(chatMsgBean, session.getMembers());
        }
        chatDatas.add(chatMsgBean);

        if (chatAdapter == null) {
            chatAdapter = new ChatListAdapter(this, ChatViewActivity.this, chatDatas,
                    shareButton, chatListView, chatAdapterListener);
            chatListView.setAdapter(chatAdapter);
        } else {
            chatAdapter.notifyDataSetChanged();
        }
        emptyText.setVisibility(View.GONE);
        chatListView.post(new NotifyAdapterTask(this));
    }

    /**
     * Always saves before appending.
     */
    final void addMessageToList(ChatMsgBean chatMsgBean) {
        addChatMessage(chatMsgBean, true);
    }

    /**
     * 开始录音
     */
    final void startRecording() {
        // Starts the recorder, posts the 300 ms runnable and starts the one-second timer. If the
        // recorder left startTime at 0, it is set to now so the elapsed time and the file name
        // have a base.
        if (!recordingStarted) {
            recorder.start();
            recordingActive = true;
            mainHandler.postDelayed(stopRecordRunnable, 300);
            if (recorder.startTime == 0L) {
                recorder.startTime = System.currentTimeMillis();
            }
            startTimer();
            recordingStarted = true;
        }
    }

    /**
     * 停止录音
     */
    final boolean stopRecording() {
        // Returns false when no recording was started, and otherwise the recorder's own stop
        // result. The task posted 50 ms later runs on the UI thread.
        boolean succeed = false;
        if (recordingStarted) {
            stopTimer();
            succeed = recorder.stop();
            recordingActive = false;
            mainHandler.postDelayed(new ShowRecordingIconTask(this), 50);
            recordingStarted = false;
        }

        return succeed;
    }

    /**
     * Runs on the timer thread. Before the recorder has a start time it reports 0. While recording
     * it counts whole seconds since the start; once the recorder has an end time it uses the span
     * between the two stored times.
     */
    class RecordTimerTask extends TimerTask {
        @Override
        public void run() {
            if (recorder.startTime == 0L) {
                recordSeconds = 0;
            } else {
                if (recorder.endTime == 0L) {
                    recordSeconds = (int) ((System.currentTimeMillis() - recorder.startTime) / 1000);
                } else {
                    recordSeconds = (int) (recorder.endTime - recorder.startTime);
                }
            }

            // At 57, 58 and 59 seconds the countdown is posted. At exactly 60 the timeout runnable
            // is posted. Past 60, stopRecording is called directly from this timer thread.
            if (recordSeconds >= 57) {
                if (recordSeconds < 60) {
                    uiHandler.post(warnRunnable);
                }

                if (recordSeconds == 60) {
                    uiHandler.post(timeoutRunnable);
                } else if (recordSeconds > 60) {
                    LogUtils.d("stop", "在TimerTask中调用stop");
                    stopRecording();
                }
            }
        }
    }

    /**
     * Posts the UI reset for 600 ms later, then stops the recording at once.
     */
    final void stopRecordingLater() {
        mainHandler.postDelayed(new ResetRecordUiTask(this), 600);
        stopRecording();
    }

    /**
     * 重置录音状态并显示录音引导
     */
    final void resetRecordAndGuide() {
        // Unlike stopRecording, this stops the recorder whether or not a recording was started. It
        // also zeroes the recorder's start and end times, so the next startRecording sets a new
        // start time.
        stopTimer();
        recorder.stop();
        recordingStarted = false;
        recordingActive = false;
        recorder.endTime = 0L;
        recorder.startTime = 0L;
        showRecordGuideDialog();
    }

    /**
     * 录音引导对话框提示
     */
    @SuppressLint("InflateParams")
    final void showRecordGuideDialog() {
        // Skipped when the activity is finishing, because a dialog cannot be shown on the window
        // of a finishing activity. CloseDialogAction goes on the OK button and
        // OpenRecordSettingsClick on the cancel button.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        if (!isFinishing() && dialog != null) {
            dialog.show();
            Window window = dialog.getWindow();
            LayoutInflater inflater = LayoutInflater.from(this);
            // 引入窗口配置文件
            View view = inflater.inflate(R.layout.handledialog, null);
            TextView delDesc = view.findViewById(R.id.content);
            delDesc.setText(R.string.recordguidetitle);
            window.setContentView(view);
            TextView btnOK = window.findViewById(R.id.btn_ok);
            btnOK.setText("查看引导");
            btnOK.setOnClickListener(new CloseDialogAction(this, dialog));

            TextView btnCancel = window.findViewById(R.id.btn_cancel);
            btnCancel.setText("忽略");
            btnCancel.setOnClickListener(new OpenRecordSettingsClick(this, dialog));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Acts only without a headset and when the handset setting is off, and only while the adapter
     * is playing. A reading below the sensor's maximum range counts as near. With a maximum of
     * 5.0, a reading of 0.0 switches to the earpiece and 5.0 switches back. The speakerOn check
     * makes each switch happen once per change.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!headsetPlugged && !Utils.isHandSet()) {
            if (chatAdapter.isPlayingMedia()) {
                // 距离传感器 在范围内
                boolean hide = event.values[0] < proximitySensor.getMaximumRange();
                if (hide && !speakerOn) {
                    earphoneIcon.setVisibility(View.VISIBLE);
                    // 切换成听筒模式
                    switchToEarpiece();
                    showNoSupportTip("当前为听筒播放模式");
                } else if (!hide && speakerOn) {
                    // 切换成扬声器模式
                    earphoneIcon.setVisibility(View.GONE);
                    switchToSpeaker();
                    showNoSupportTip("已从听筒切换为扬声器播放");
                }
            } else {
                earphoneIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置成听筒模式
     */
    public void switchToEarpiece() {
        // API 11 and later use MODE_IN_COMMUNICATION, and older versions use MODE_IN_CALL.
        // Speakerphone is turned off and speakerOn is set to true, which marks earpiece routing.
        modeIcon.setImageResource(R.drawable.ic_chat_headset);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        audioManager.setSpeakerphoneOn(false);

        // The current voice moves to the voice-call stream and restarts from 0, so the part
        // already played is heard again through the earpiece.
        MediaPlayer mediaPlayer = chatAdapter.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.seekTo(0);
        }
        speakerOn = true;
    }

    /**
     * 设置扬声器模式
     */
    public void switchToSpeaker() {
        // Returns to MODE_NORMAL with the speakerphone on. The stream type stays on voice call,
        // and the seek to 0 happens only while playing.
        modeIcon.setImageResource(R.drawable.ic_chat_speaker);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        MediaPlayer mediaPlayer = chatAdapter.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
            }
        }
        speakerOn = false;
    }

    /**
     * 本地广播接收服务端消息
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is tested with its own if, so exactly one branch does work for a given
            // action. getAction must be non-null.
            String action = intent.getAction();
            // ACK报
            if (action.equals("com.evrovan.x1.tcp.action.ACK")) {
                AckInfoBean ack = (AckInfoBean) intent.getSerializableExtra("ackinfo");
                // Only acknowledgements of type 122, the type used for every chat packet sent
                // here, are matched against the list. The first item with the same id is marked as
                // sent, and voice items (chattype 1) also take the URL from the acknowledgement.
                if (ack.getType() == 122) {
                    for (int i = 0; i < chatDatas.size(); i++) {
                        ChatMsgBean item = chatDatas.get(i);
                        if (!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(ack.id) && item.getId().equals(ack.id)) {
                            item.setChatsendflag(1);
                            if (item.getChattype() == 1) {
                                item.setUrl(ack.url);
                            }
                            break;
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                }
            }

            // 链接上
            if (action.equals("com.evrovan.x1.tcp.action.connected")) {
                // The title shows the connection state: plain when connected, with a suffix while
                // connecting or disconnected.
                applyTitle(titleName);
            }
            // 链接中
            if (action.equals("com.evrovan.x1.tcp.action.connecting")) {
                applyTitle(titleName + "(连接中...)");
            }
            // 断开
            if (action.equals("com.evrovan.x1.tcp.action.disconnect")) {
                applyTitle(titleName + "(未连接)");
            }

            // 更新聊天信息
            if (action.equals("com.evrovan.x1.tcp.action.chatnums")) {
                ChatMsgBean bean = (ChatMsgBean) intent.getSerializableExtra("ChatMsgBean");
                // In a single chat, removal or exit of the chat partner shows the notice and opens
                // the session list.
                if (session.type == 2 && bean != null && ("userRemove".equals(bean.getNotice_type()) || "userQuit".equals(bean.getNotice_type())) && session.chat_id.equals(bean.getUserid())) {
                    // 对方已被移除或退出，提示并返回会话列表
                    Toast.makeText(ChatViewActivity.this, bean.getContent(), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    i.setClass(ChatViewActivity.this, SessionActivity.class);
                    startActivity(i);
                } else {
                    // Vibrates when the incoming message comes from someone other than this chat's
                    // id.
                    if (bean != null && !Utils.isBlank(bean.getUserid()) && session != null && !Utils.isBlank(session.chat_id)) {
                        if (!bean.getUserid().equals(session.chat_id)) {
                            vibrator.vibrate(vibratePattern, -1);
                        }
                    }
                    // Drains the whole shared buffer. Messages from other sessions are removed as
                    // well and are not shown here.
                    while (AppConfig.chatMsgs.size() > 0) {
                        int n1 = chatListView.getLastVisiblePosition();
                        int n2 = chatListView.getCount() - 1;
                        // 删除集合第一个值
                        ChatMsgBean msg = AppConfig.chatMsgs.remove(0);
                        if (msg.getChatStyle() == session.type.intValue() && (msg.getToId().equals(session.chat_id) || msg.getUserid().equals(session.chat_id))) {
                            chatDatas.add(msg);
                            chatAdapter.notifyDataSetChanged();
                            emptyText.setVisibility(View.GONE);
                            // 位于聊天底部时，滚动到新消息处
                            if (n2 - n1 < 2) {
                                chatListView.setSelection(chatListView.getCount() - 1);
                            }
                        }
                    }
                }
            }
            // 不支持某些类型信息
            if (action.equals("com.evrovan.x1.tcp.action.notice.contentNotSupport") && session.type == AppConfig.ChatType.FAMILYCHAT.getType()) {
                showNoSupportLayout((ChatMsgBean) intent.getSerializableExtra("ChatMsgBean"));
            }
            // 会话列表更新，当前会话已不存在时关闭
            if (action.equals("com.evrovan.x1.tcp.action.sessionrefresh")) {
                List<ChatContactBean> libsets = SessionManager.getInstance().getContacts(ChatViewActivity.this, stateHolder.getUserId());
                // Closes the screen only when the contact list is non-empty and lacks this chat.
                // An empty or null list keeps the screen open.
                if (libsets != null && libsets.size() > 0) {
                    boolean flag = false;
                    for (ChatContactBean contactBean : libsets) {
                        if (session.chat_id.equals(contactBean.chat_id)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        finish();
                    }
                }
            }
            if (action.equals("com.evrovan.upd.x1.chat.upload")) {
                ChatMsgBean uploadTask = (ChatMsgBean) intent.getSerializableExtra("UploadTask");
                LogUtils.d(TAG, "upload bean[]---poi===" + uploadTask.getPoisition() + ", upload result===" + uploadTask.getUploadResult());
                // A result containing "%" only updates the row's progress. Any other non-empty
                // result queues the uploaded message and refreshes the UI 100 ms later.
                if (!AppStringUtils.isEmpty(uploadTask.getUploadResult())) {
                    // 如果为百分比，仅仅更新界面
                    if (uploadTask.getUploadResult().contains("%")) {
                        chatAdapter.updateUploadProgress(uploadTask.getPoisition(), uploadTask.getUploadResult());
                    } else {
                        // 上传完成，发送队列消息，100毫秒后更新界面
                        queueMessage(uploadTask);
                        mainHandler.postDelayed(new UploadResultTask(this, uploadTask), 100);
                    }
                }
            }
        }
    }

    /**
     * 系统广播接收
     */
    public class SystemReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 耳机插拔监听广播接受处理
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) { // 拔出耳机
                    headsetPlugged = false;
                    if (Utils.isHandSet()) {
                        switchToEarpiece();
                    } else {
                        switchToSpeaker();
                    }
                } else if (intent.getIntExtra("state", 0) == 1) { // 插入耳机
                    headsetPlugged = true;
                    switchToEarpiece();
                }
            }

            // Without an available network only the title changes. An available network is just
            // logged.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // 获取当前网络Type标识
                    int type = networkInfo.getType();
                    // 当前网络的类型名称
                    String netTypeName = networkInfo.getTypeName();
                    LogUtils.print(TAG, "当前网络type====" + type + "当前网络名称：" + netTypeName);
                } else {
                    applyTitle(titleName + "(未连接)");
                }
            }
        }

    }

    /**
     * The level is truncated to an int and paired into seven icons: 0-1 use the first, 2-3 the
     * second, up to 10-11 the sixth. Anything else, including negatives and 12 or more, uses the
     * last. A level of 7.9 becomes 7 and shows the fourth icon.
     */
    void updateVolumeIcon(double db) {
        LogUtils.d(TAG, "语音分贝：" + (int) db);
        switch ((int) db) {
            case 0:
            case 1:
                volumeIcon.setImageResource(R.drawable.ic_tips_volume1);
                break;
            case 2:
            case 3:
                volumeIcon.setImageResource(R.drawable.ic_tips_volume2);
                break;
            case 4:
            case 5:
                volumeIcon.setImageResource(R.drawable.ic_tips_volume3);
                break;
            case 6:
            case 7:
                volumeIcon.setImageResource(R.drawable.ic_tips_volume4);
                break;
            case 8:
            case 9:
                volumeIcon.setImageResource(R.drawable.ic_tips_volume5);
                break;
            case 10:
            case 11:
                volumeIcon.setImageResource(R.drawable.ic_tips_volume6);
                break;
            default:
                volumeIcon.setImageResource(R.drawable.ic_tips_volume7);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered here, to match their registration in onCreate.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        unregisterReceiver(systemReceiver);
        if (musicBinder != null) {
            unbindService(musicConnection);
            musicBinder = null;
        }
    }

    // 重写手机的返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键，强制先退出编辑状态
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back outside edit mode returns exitChat's true. In edit mode it confirms or leaves
            // edit mode and returns false. super is never called, so the activity's own key
            // handling is not run for any key.
            if (!editMode) {
                return exitChat();
            } else {
                if (chatAdapter.getSelectedMessages().size() > 0) {
                    showExitEditDialog();
                } else {
                    toggleShareMode();
                }
            }
        }

        return false;
    }

    private boolean exitChat() {
        // Clears the shared incoming buffer. A screen opened from a push goes to the home screen's
        // "timo" tab; otherwise playback is stopped. The draft is saved with blank text stored as
        // "", the voice mode is saved, and the activity finishes.
        ReportUtils.reportEmpty("talking");
        AppConfig.chatMsgs.clear();
        if (getIntent().getBooleanExtra("PUSH", false)) {
            Intent intent = new Intent();
            intent.setClass(ChatViewActivity.this, HomeActivity.class);
            intent.putExtra("TabType", "timo");
            startActivity(intent);
        } else {
            AppConfig.isEnabled = true;
            if (chatAdapter != null) {
                chatAdapter.stopPlaying();
            }
        }

        // 保存草稿
        if (!Utils.isBlank(inputEditText.getText().toString())) {
            stateHolder.saveDraft(session.chat_id, inputEditText.getText().toString());
        } else {
            stateHolder.saveDraft(session.chat_id, "");
        }
        stateHolder.saveVoiceMode(session.chat_id, voiceMode);
        this.finish();

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen changes nothing here.
        if (resultCode != RESULT_CANCELED) {
            // Only results that were not cancelled reach this switch.
            switch (requestCode) {
                case 1:
                    pushNotifyLayout.setVisibility(View.GONE);
                    showPushTip = false;
                    break;
                // Request 4097 returns the chosen image paths, and each one is sent as its own
                // message. data must be non-null for this request.
                case 4097: {
                    List<String> imageList = data.getStringArrayListExtra("ImageList");
                    if (imageList != null && imageList.size() > 0) {
                        for (String path : imageList) {
                            sendImagePath(path);
                        }
                    }
                    break;
                }
                // Request 4098 rebuilds the photo path from the photo directory and the static
                // file name, then sends it. Without storage it only shows a toast.
                case 4098:
                    if (CropImageHelper.isStorageAvailable()) {
                        photoPath = FileUtils.getPhotoDir(this) + File.separator + photoFileName;
                        sendImagePath(photoPath);
                        break;
                    }
                    UiHelper.showShortToast("未找到存储卡，无法存储照片！");
                    break;
                // Request 4099 may rename the title, then reloads the stored messages and the
                // empty hint the same way onResume does.
                case 4099: {
                    if (data != null && !Utils.isBlank(data.getStringExtra("name"))) {
                        session.name = data.getStringExtra("name");
                        applyTitle(session.name);
                    }
                    if (chatDatas != null) {
                        chatDatas.clear();
                    } else {
                        chatDatas = new ArrayList<>();
                    }
                    List<ChatMsgBean> chatDatas2 = ChatMsgDao.getInstance().queryMessages(session.chat_id, session.type.intValue(), stateHolder.getUserId());
                    if (chatDatas2 != null) {
                        chatDatas.addAll(chatDatas2);
                    }
                    if (chatDatas != null && chatDatas.size() != 0) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        chatListView.setLoadMoreEnabled(false);
                    }
                    if (chatAdapter == null) {
                        chatAdapter = new ChatListAdapter(this, ChatViewActivity.this, chatDatas, shareButton, chatListView, chatAdapterListener);
                        chatListView.setAdapter(chatAdapter);
                        chatAdapter.setBottomBar(voiceVolumeLayout);
                    } else {
                        chatAdapter.stopPlaying();
                    }
                    chatAdapter.notifyDataSetChanged();
                    break;
                }
                case 4100:
                    // Makes the following onResume skip its full reload.
                    refreshPending = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shown only when the manufacturer string does not contain a particular manufacturer name, the
     * tip was not closed in this process, and the config flag allows it.
     */
    private void maybeShowPushTip() {
        if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi") && showPushTip && AppConfig.pushTipEnabled) {
            showPushNotifyLayout();
        }
    }

    /**
     * The tip's last 4 characters get the link color and the rest the gray color. For a tip of
     * length L, the spans cover 0..L-4 and L-4..L.
     */
    private void showPushNotifyLayout() {
        ReportUtils.reportShow("talking", "talkpushtips");
        String tip = "发现您的手机可能无法正常接收手表新消息提醒，建议立即优化";
        int length = tip.length();
        pushNotifyLayout.setVisibility(View.VISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        int normalColor = Color.rgb(102, 102, 102);
        int linkColor = Color.rgb(109, 182, 255);
        // 最后4个字高亮
        builder.setSpan(new ForegroundColorSpan(normalColor), 0, length - 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(linkColor), length - 4, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        pushNotifyText.setText(builder);
        closeNotifyIcon.setOnClickListener(this);
    }

    /**
     * 两分钟后刷新发送状态
     **/
    public void notifyMessageSent(ChatMsgBean chatMsgBean) {
        // Posts an adapter refresh for 120000 ms later and passes the id to the session list's
        // timeout tracking. SessionActivity.instance must be set when any message is sent.
        mainHandler.postDelayed(new NotifyAdapterTask(this), 2 * 60 * 1000);
        SessionActivity.instance.sendWithTimeout(chatMsgBean.getId());
    }

    private void applyTitle(String title) {
        // With the handset setting on, the title shows a headset icon next to the text.
        if (Utils.isHandSet()) {
            setTitleTv(title, R.drawable.ic_chat_title_headset);
        } else {
            setTitleTv(title);
        }
    }

    public boolean isHeadsetPlugged() {
        return headsetPlugged;
    }

    /**
     * Limits by partner. Type 2 with role 2 allows 100 characters. Type 2 with role 1 allows 20 on
     * E1, and 70 on any model other than T1, T2, T2B, B2 and E1. Otherwise types 1 and 4 allow 70
     * when hasDeviceOverE1 is true, and everything else allows 20. A single chat with a T1 watch
     * therefore falls through to 20.
     */
    public void applyInputLengthFilter() {
        if (session.type == 2 && chatMember != null && chatMember.role_type == 2) {
            InputFilter[] filters = {new InputFilter.LengthFilter(100)};
            inputEditText.setFilters(filters);
        } else if (session.type == 2 && chatMember != null && chatMember.role_type == 1
                && chatMember.product_version == AppConfig.DeviceModel.E1.getValue()) {
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            inputEditText.setFilters(filters);
        } else if (session.type == 2 && chatMember != null && chatMember.role_type == 1
                && chatMember.product_version != AppConfig.DeviceModel.T1.getValue()
                && chatMember.product_version != AppConfig.DeviceModel.T2.getValue()
                && chatMember.product_version != AppConfig.DeviceModel.T2B.getValue()
                && chatMember.product_version != AppConfig.DeviceModel.B2.getValue()
                && chatMember.product_version != AppConfig.DeviceModel.E1.getValue()) {
            InputFilter[] filters = {new InputFilter.LengthFilter(70)};
            inputEditText.setFilters(filters);
        } else if (session.type != 1 && session.type != 4 || !hasDeviceOverE1()) {
            if (session.type != 1 && session.type != 4 || hasDeviceOverE1()) {
                InputFilter[] filters = {new InputFilter.LengthFilter(20)};
                inputEditText.setFilters(filters);
            } else {
                InputFilter[] filters = {new InputFilter.LengthFilter(20)};
                inputEditText.setFilters(filters);
            }
        } else {
            InputFilter[] filters = {new InputFilter.LengthFilter(70)};
            inputEditText.setFilters(filters);
        }
    }

    /**
     * Uses the same branches as applyInputLengthFilter and warns once the text reaches the limit.
     * Because the filter stops input at the limit, the toast appears when the text is exactly at
     * the maximum.
     */
    public void checkInputLength(Editable editable) {
        if (session.type == 2 && chatMember != null && chatMember.role_type == 2) {
            if (editable.length() >= 100) {
                UiHelper.showToast("最多输入100字");
            }
        } else if (session.type == 2 && chatMember != null && chatMember.role_type == 1
                && chatMember.product_version == AppConfig.DeviceModel.E1.getValue()) {
            if (editable.length() >= 20) {
                UiHelper.showToast("最多输入20字");
            }
        } else if (session.type == 2 && chatMember != null && chatMember.role_type == 1
                && chatMember.product_version != AppConfig.DeviceModel.T1.getValue()
                && chatMember.product_version != AppConfig.DeviceModel.T2.getValue()
                && chatMember.product_version != AppConfig.DeviceModel.T2B.getValue()
                && chatMember.product_version != AppConfig.DeviceModel.B2.getValue()
                && chatMember.product_version != AppConfig.DeviceModel.E1.getValue()) {
            if (editable.length() >= 70) {
                UiHelper.showToast("最多输入70字");
            }
        } else if (session.type != 1 && session.type != 4 || !hasDeviceOverE1()) {
            if (session.type != 1 && session.type != 4 || hasDeviceOverE1()) {
                if (editable.length() >= 20) {
                    UiHelper.showToast("最多输入20字");
                }
            } else if (editable.length() >= 20) {
                UiHelper.showToast("最多输入20字");
            }
        } else if (editable.length() >= 70) {
            UiHelper.showToast("最多输入70字");
        }
    }

    /**
     * Searches the stored contacts for this chat's id. A missing list or no match gives false.
     */
    public boolean hasDeviceOverE1() {
        List<ChatContactBean> contacts = SessionManager.getInstance().getContacts(this, stateHolder.getUserId());
        ChatContactBean contact = null;
        if (contacts != null && contacts.size() > 0) {
            for (ChatContactBean item : contacts) {
                if (session.chat_id.equals(item.chat_id)) {
                    contact = item;
                    break;
                }
            }
        }
        return contact != null ? contact.sessionHasDeviceOverE1() : false;
    }
}
